/*
 * Drives a list of health-care entries whose rows and actions depend on a category string.
 * Hospital rows load the entry's image with Glide and show the address and a view-profile button.
 * Any other category shows a fixed doctor image, the speciality, and a disabled button carrying
 * the experience, adding the hospital name only for "doctor". Tapping a row or the profile button
 * goes through showNextScreen, which checks connectivity and then opens either the hospital tab
 * screen or the detail screen. The contact flow splits the comma-separated emergency numbers,
 * offers them in a dialog and opens the dialer on the chosen one.
 */
package com.garnozo.com.healthcare.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnozo.com.R;
import com.garnozo.com.healthcare.BookAppointmentActivity;
import com.garnozo.com.healthcare.HealthCareDetailActivity;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.material.hospitals.HospitalTabContainerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthCareFeedListAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList;
    /**
     * Receives the no-internet snackbar shown by showNextScreen.
     */
    private CoordinatorLayout coordinatorLayout;
    private int layout;
    /**
     * Taken from the parent on each getView and read by showNextScreen for the network check, so
     * it is set only once a row has been built.
     */
    private Context context;
    private LayoutInflater inflater;
    String category;
    /**
     * Shared field rebound to the current row's holder in every getView before its click listener
     * is attached.
     */
    RelativeLayout listItemHolder;
    public HealthCareFeedListAdapter(Activity activity, int layout, ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList,String type,CoordinatorLayout coordinatorLayout) {
        this.activity = activity;
        this.healthCareFeedItemArrayList = healthCareFeedItemArrayList;
        this.layout = layout;
        category = type;
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public int getCount() {
       return  healthCareFeedItemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return healthCareFeedItemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emergencies, null);
        }
        // The item and position are final so that the click listeners created below capture this
        // row's values.
        final HealthCareFeedItem item = healthCareFeedItemArrayList.get(position);
        Button callButton = convertView.findViewById(R.id.btn_emergency_call);
        TextView serviceName = convertView.findViewById(R.id.tv_emergency_service_name);
        TextView address = convertView.findViewById(R.id.tv_emergency_address);
        ImageView serviceProfilePhoto= convertView.findViewById(R.id.e_service_image);
        listItemHolder = convertView.findViewById(R.id.listItemHolder);
        TextView tvDocHospitalName= convertView.findViewById(R.id.tvDocHospitalName);
        Button btnViewProfile= convertView.findViewById(R.id.btnViewProfile);
        Button btnConsult= convertView.findViewById(R.id.btnConsult);
        TextView location = convertView.findViewById(R.id.tv_emergency_location);
        location.setText(item.getCity() + ", " + item.getState());


        if(category.equalsIgnoreCase("hospital")) {
            // Glide loads the entry's image into the row, showing the placeholder while loading
            // and again if the load fails.
            Glide.with(context).load(item.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(serviceProfilePhoto);
            final String addressText = "Address : " +item.getLocation();

            callButton.setVisibility(View.GONE);
            btnViewProfile.setVisibility(View.VISIBLE);
            // INVISIBLE hides the consult button but keeps its space in the row, unlike the GONE
            // used for the call button.
            btnConsult.setVisibility(View.INVISIBLE);

            Spannable addressSpan = new SpannableString(addressText);
            // The first nine characters, "Address :", are coloured and made bold, while the value
            // after them keeps the default style.
            addressSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addressSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 9, 0);
            address.setText(addressSpan);
        }
        else
        {
            // Non-hospital categories reuse the same row layout, showing a fixed doctor image and
            // using the address view and the call button as labelled fields.
            serviceProfilePhoto.setImageResource(R.drawable.doctor_large);
            callButton.setVisibility(View.VISIBLE);

            if(category.equalsIgnoreCase("doctor"))
            {
                tvDocHospitalName.setVisibility(View.VISIBLE);
                tvDocHospitalName.setText(item.getDoctorsHospital());
            }
            else
            {
                // Any category other than "doctor" hides the hospital line.
                tvDocHospitalName.setVisibility(View.GONE);
            }
            String specialityText;
            if(item.getSpeciality().isEmpty())
                specialityText="Speciality : Not Specified";
            else
                specialityText = "Speciality : " + item.getSpeciality();
            Spannable specialitySpan = new SpannableString(specialityText);
            // Twelve characters cover "Speciality :", which is coloured and bold.
            specialitySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            specialitySpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 12, 0);
            address.setText(specialitySpan);

            String experienceText;
            if(item.getExperience().equalsIgnoreCase("NA"))
            {
                experienceText="Experience : NA";
            }
            else
                experienceText = "Experience : " + item.getExperience()+" years";
            Spannable experienceSpan = new SpannableString(experienceText);
            // "Experience :" is also 12 characters; "NA" gives "Experience : NA", otherwise "8"
            // gives "Experience : 8 years".
            experienceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            experienceSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 12, 0);
            callButton.setText(experienceSpan);
            // Removing the icons and disabling the button makes it act as a plain labelled field.
            callButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            callButton.setEnabled(false);

        }
        serviceName.setText(item.getHealth_care_name());
        btnViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextScreen(item,position);
            }
        });
        btnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consult opens the booking screen with the entry's departments, doctors, hospital
                // name and id, and a booking type of "hospital".
                Intent intent = new Intent(activity,BookAppointmentActivity.class);
                intent.putExtra("specialities",item.getDepartments());
                intent.putExtra("doctors",item.getDoctorModelList());
                intent.putExtra("hospital",item.getHealth_care_name());
                intent.putExtra("current_hid",item.getId());
                intent.putExtra("booking_type","hospital");
                activity.startActivity(intent);
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // Hospital rows do nothing here. For other rows the contacts are split on commas
               // together with any whitespace around them, so "108 , 102" gives "108" and "102".
               if(category.equalsIgnoreCase("hospital"))
                    ;

               else
               {
                   List<String> list = Arrays.asList(item.getEmergency_service_contact().split("\\s*,\\s*"));
                   showAlertDialogWithListview(list);
               }
           }
        });

        listItemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden using the tapped view's window token before the next
                // screen opens.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showNextScreen(item,position);
            }
        });

        return convertView;
    }

    private void showNextScreen(HealthCareFeedItem item,int pos)
    {

        // Without a connection only the snackbar appears and no screen opens.
        if (Common.isNetworkAvailable(context)==false)
        {
            Common.showNoInternetSnackBar(coordinatorLayout,"No internet connection !");
        }

        else {
            if(category.equalsIgnoreCase("hospital")) {
                // The hospital screen gets the whole entry as "hdata", its doctor list, and the
                // row position.
                Intent intent = new Intent(activity,HospitalTabContainerActivity.class);
                intent.putExtra("hdata",item);
                intent.putExtra("doctors",item.getDoctorModelList());
                intent.putExtra("pos",pos);
                activity.startActivity(intent);
            }
            else
            {
                // Other categories pass only the category under "KEY" and the entry id.
                Intent i = new Intent(activity,HealthCareDetailActivity.class);
                i.putExtra("KEY",category);
                i.putExtra("id",item.getId());
                activity.startActivity(i);
            }
        }

    }
    /**
     * Builds a dialog titled "Call" with one entry per number; choosing an entry passes its text
     * to call. An empty list gives a dialog with no entries.
     */
    public void showAlertDialogWithListview(List<String> service_number) {
        final CharSequence[] items = service_number.toArray(new String[service_number.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Call");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = items[which].toString();

                call(text);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void call(String serviceNumber) {
        // ACTION_DIAL opens the dialer with the number filled in from the tel: URI, and the user
        // still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + serviceNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
