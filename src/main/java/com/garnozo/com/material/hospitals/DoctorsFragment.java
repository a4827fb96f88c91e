/*
 * Lists one hospital's specialities together with that hospital's doctors. onCreate takes from its
 * arguments a JSON string of specialities, the hospital id and a list of doctors. onViewCreated
 * then parses the JSON into specialityList, keeps only the doctors whose hospital id equals the
 * given id, and hands both lists to SpecialityDoctorCountListAdapter. onViewCreated depends on
 * those arguments having been read, so the fragment must be created with the "specialities", "hid"
 * and "hdoctors" keys set.
 */
package com.garnozo.com.material.hospitals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.SpecialityModel;
import com.garnozo.com.material.hospitals.adapters.SpecialityDoctorCountListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorsFragment extends Fragment {

    ListView listView;
    String specialities;
    String hospitalId;

    private static final String TAG = DoctorsFragment.class.getSimpleName();
    private List<SpecialityModel> specialityList = new ArrayList<SpecialityModel>();
    private List<DoctorModel> doctorModelList = new ArrayList<>();
    /**
     * Filtered subset of doctorModelList for this hospital; it is the list the adapter receives.
     */
    private List<DoctorModel> current_hospital_doctor_list=new ArrayList<>();
    private SpecialityDoctorCountListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            specialities = args.getString("specialities");
            hospitalId = args.getString("hid");
            // Replaces the empty list from the field initializer. getParcelableArrayList returns
            // null when the "hdoctors" key is absent.
            doctorModelList=args.getParcelableArrayList("hdoctors");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_doctors, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // parseSpecialities creates a new list each time, so recreating the view does not
        // duplicate specialities.
        parseSpecialities(specialities);
        listView = view.findViewById(R.id.lv_simple);
        // The fragment can outlive its view, so the list is refilled, not added to.
        current_hospital_doctor_list.clear();
        for (int i = 0; i < doctorModelList.size(); i++) {
            // hospitalId arrives as text and must be numeric, because Integer.valueOf throws
            // NumberFormatException otherwise. For example, with hid "12" only doctors whose
            // gethId() is 12 are kept.
            if (doctorModelList.get(i).gethId() == Integer.valueOf(hospitalId)) {
                current_hospital_doctor_list.add(doctorModelList.get(i));
            }
        }
        adapter = new SpecialityDoctorCountListAdapter(getActivity(), specialityList, current_hospital_doctor_list);
        listView.setAdapter(adapter);
    }

    /**
     * Builds a new specialityList from a JSON array of objects, each with an int "sid" and a
     * string "sname". On a JSONException the loop stops and the entries parsed so far stay: if the
     * third object lacks "sname", the list keeps the first two. Text that is not a JSON array
     * leaves the list empty.
     */
    private void parseSpecialities(String result) {
        specialityList = new ArrayList<SpecialityModel>();
        JSONArray specialities = null;
        try {
            specialities = new JSONArray(result);
            for (int i = 0; i < specialities.length(); i++) {

                JSONObject speciality = specialities.getJSONObject(i);
                SpecialityModel specialityModel = new SpecialityModel();

                specialityModel.setId(speciality.getInt("sid"));
                specialityModel.setName(speciality.getString("sname"));
                specialityList.add(specialityModel);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
