/*
 * Builds a profile detail screen as list rows: getView inflates the common detail layout, points
 * shared view fields at its widgets through setReferences, and fills them from the item at that
 * position. The location line is set for every item. The photo, speciality, hospital, experience,
 * fees, availability and qualification rows are filled only when the type given to the constructor
 * is "doctor", and setVisibilityForProfileInfo hides the rows whose values are empty or "NA".
 * Because the view fields are shared, setReferences must run on the new view before any of them is
 * touched.
 */
package com.garnozo.com.healthcare.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;

import java.util.ArrayList;

public class HealthCareDetailAdapter extends BaseAdapter {
    private Context activity;
    private ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList;
    private LayoutInflater inflater;
    ImageView profilePhoto;
    TextView userProfileName,address,description,descriptionHeader,speciality,hospital,experience,fees,time,location;
   RelativeLayout doctorDetailsBlock,descriptionBlock, departmentsBlock;
   String category;
    /**
     * The layout argument is not stored; the inflated layout is always the common detail one, and
     * type alone decides which blocks are filled.
     */
    public HealthCareDetailAdapter(Context context, int layout, ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList,String type) {
        activity = context;
        this.healthCareFeedItemArrayList = healthCareFeedItemArrayList;
        category = type;
    }

    @Override
    public int getCount(){
            return healthCareFeedItemArrayList.size();
    }

    @Override
    public Object getItem(int position){return null; }

    @Override
    public long getItemId(int position){return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            // Fields are filled only when a new row is inflated; a recycled convertView is
            // returned as it was.
            convertView = inflater.inflate(R.layout.activity_common_detail, null);
            HealthCareFeedItem mItem = healthCareFeedItemArrayList.get(position);
            // Must come before any setText below, since it rebinds the shared fields to this
            // view's widgets.
            setReferences(convertView);

            location.setText(mItem.getCity() + ", " + mItem.getState());
            if(category.equalsIgnoreCase("doctor")){
                profilePhoto.setImageResource(R.drawable.doctor_large);
                // Empty or "NA" rows are hidden before their texts are set, so the texts below are
                // still written into hidden views.
                setVisibilityForProfileInfo(mItem);
                doctorDetailsBlock.setVisibility(View.VISIBLE);
                String specialityText;
                if(mItem.getSpeciality().isEmpty()){
                    specialityText="Speciality : Not Specified";
                    speciality.setText("");
                }else
                    specialityText = "Speciality : " + mItem.getSpeciality();
                Spannable specialitySpan = new SpannableString(specialityText);
                // The span runs over characters 0 to 12, exactly the label "Speciality :", so only
                // the label takes the #404c57 colour and the value keeps the default.
                specialitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               speciality.setText(specialitySpan);

                String hospitalText="Hospital : " +mItem.getDoctorsHospital();
                Spannable hospitalSpan = new SpannableString(hospitalText);
                // "Hospital :" is 10 characters long, so the colour ends with the label.
                hospitalSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hospital.setText(hospitalSpan);

                String experienceText;
                // The "NA" check ignores case, so "na" also reads as not specified.
                if(mItem.getExperience().equalsIgnoreCase("NA"))
                    experienceText="Experience : Not specified";
                else
                    experienceText="Experience : " +mItem.getExperience() + " years";
                Spannable experienceSpan = new SpannableString(experienceText);
                // Ten characters colour only the word "Experience", leaving " : " and the value in
                // the default colour.
                experienceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                experience.setText(experienceSpan);


                String feesText;
                if(mItem.getFees().equalsIgnoreCase("NA"))
                    feesText="Fees : Not specified";
                else
                    feesText = "Fees : " + mItem.getFees()+"/-";
                Spannable feesSpan = new SpannableString(feesText);
                // Seven characters cover "Fees : " including its trailing space; a fee of "500"
                // shows as "Fees : 500/-".
                feesSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fees.setText(feesSpan);

                String timeText;

                if(mItem.getTime().isEmpty())
                    timeText="Availability time : Not specified";
                else
                {
                    // Each comma in the time becomes a line break, so "10-12,17-19" shows the
                    // label and then "10-12" and "17-19" on their own lines.
                    timeText="Availability time : \n" +mItem.getTime().replaceAll(",","\n");
                    time.setText(timeText);
                }
                Spannable timeSpan = new SpannableString(timeText);
                // Twenty characters cover "Availability time : " with its trailing space, in both
                // the empty and the filled form.
                timeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                time.setText(timeSpan);

                if(mItem.getHistory().isEmpty())
                    descriptionBlock.setVisibility(View.GONE);
                else
                    description.setText(mItem.getHistory());

                departmentsBlock.setVisibility(View.GONE);  //hide this block because there are no departments in case of doctors

                descriptionHeader.setText("Qualification");    //for doctors the history text holds the qualification
            }
            userProfileName.setText(mItem.getHealth_care_name());
            }



        return convertView;
    }

    /**
     * Hides each doctor row whose value is empty or "NA" in any case. Experience and fees are
     * hidden only on "NA", so an empty string leaves them visible, and the hospital row is never
     * hidden here. An empty history hides both the qualification header and its block.
     */
    private void setVisibilityForProfileInfo(HealthCareFeedItem mItem){
        if(mItem.getSpeciality().isEmpty()||mItem.getSpeciality().equalsIgnoreCase("NA"))
            speciality.setVisibility(View.GONE);
        if(mItem.getExperience().equalsIgnoreCase("NA")||mItem.getExperience().equalsIgnoreCase("NA"))
           experience.setVisibility(View.GONE);
        if(mItem.getFees().equalsIgnoreCase("NA")||mItem.getFees().equalsIgnoreCase("NA"))
           fees.setVisibility(View.GONE);
        if(mItem.getTime().isEmpty()||mItem.getTime().equalsIgnoreCase("NA"))
            time.setVisibility(View.GONE);
        if(mItem.getHistory().isEmpty()||mItem.getHistory().equalsIgnoreCase("NA")) {
            descriptionHeader.setVisibility(View.GONE);
            descriptionBlock.setVisibility(View.GONE);
        }

    }
    /**
     * Rebinds every shared view field to the widgets of the given view.
     */
    public void setReferences(View v) {
        userProfileName = v.findViewById(R.id.user_profile_name);
        address = v.findViewById(R.id.tv_address_common_detail);
        profilePhoto = v.findViewById(R.id.user_profile_photo);
        descriptionHeader = v.findViewById(R.id.description_header);
        description = v.findViewById(R.id.tv_description_common_detail);
        doctorDetailsBlock = v.findViewById(R.id.doctorDetailsBlock);
        descriptionBlock= v.findViewById(R.id.descriptionBlock);
        departmentsBlock = v.findViewById(R.id.departmentsBlock);
        speciality = v.findViewById(R.id.doctor_speciality);
        hospital = v.findViewById(R.id.doctors_hospital);
        experience = v.findViewById(R.id.doctor_experience);
        fees = v.findViewById(R.id.doctor_fees);
        time = v.findViewById(R.id.doctor_time);
        location = v.findViewById(R.id.tv_main_location);

    }
}
