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

/**
 * Fills the activity_common_detail layout for one record. Only the "doctor" category gets the
 * detail rows; other categories show just name and location.
 */
public class HealthCareDetailAdapter extends BaseAdapter {
    private Context activity;
    private ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList;
    private LayoutInflater inflater;
    ImageView profilePhoto;
    /**
     * Shared across rows; these always refer to the view most recently passed to setReferences.
     */
    TextView userProfileName,address,description,descriptionHeader,speciality,hospital,experience,fees,time,location;
   RelativeLayout doctorDetailsBlock,descriptionBlock, departmentsBlock;
   String category;
    public HealthCareDetailAdapter(Context a, int layout, ArrayList<HealthCareFeedItem> healthCareFeedItemArrayList,String type) {
        activity = a;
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
            convertView = inflater.inflate(R.layout.activity_common_detail, null);
            HealthCareFeedItem mItem = healthCareFeedItemArrayList.get(position);
            // Must run before any widget field below is touched, so the fields point into this
            // newly inflated view.
            setReferences(convertView);

            location.setText(mItem.getCity() + ", " + mItem.getState());
            // category must not be null. It is matched case-insensitively, so "Doctor" also
            // counts.
            if(category.equalsIgnoreCase("doctor")){
                profilePhoto.setImageResource(R.drawable.doctor_large);
                // Hides rows whose value is empty or "NA" before their text is set. The text below
                // is still filled in.
                setVisibilityForProfileInfo(mItem);
                doctorDetailsBlock.setVisibility(View.VISIBLE);
                String text3;
                if(mItem.getSpeciality().isEmpty()){
                    text3="Speciality : Not Specified";
                    speciality.setText("");
                }else
                    text3 = "Speciality : " + mItem.getSpeciality();
                Spannable spanText3 = new SpannableString(text3);
                // Fixed offsets color only the label: 0..12 covers "Speciality :" (10 letters plus
                // " :"). Editing a prefix means changing its offset too.
                spanText3.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               speciality.setText(spanText3);

                String text1="Hospital : " +mItem.getDoctorsHospital();
                Spannable spanText1 = new SpannableString(text1);
                // 0..10 covers "Hospital :".
                spanText1.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hospital.setText(spanText1);

                String text4;
                if(mItem.getExperience().equalsIgnoreCase("NA"))
                    text4="Experience : Not specified";
                else
                    text4="Experience : " +mItem.getExperience() + " years";
                Spannable spanText4 = new SpannableString(text4);
                // Here 0..10 covers only the word "Experience", without the colon.
                spanText4.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                experience.setText(spanText4);


                String text5;
                if(mItem.getFees().equalsIgnoreCase("NA"))
                    text5="Fees : Not specified";
                else
                    text5 = "Fees : " + mItem.getFees()+"/-";
                Spannable spanText5 = new SpannableString(text5);
                // 0..7 covers "Fees : ", including the trailing space.
                spanText5.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fees.setText(spanText5);

                String text6;

                if(mItem.getTime().isEmpty())
                    text6="Availability time : Not specified";
                else
                {
                    // Each comma-separated slot goes on its own line, e.g. "9-12,4-7" becomes
                    // "9-12\n4-7".
                    text6="Availability time : \n" +mItem.getTime().replaceAll(",","\n");
                    time.setText(text6);
                }
                Spannable spanText6 = new SpannableString(text6);
                // 0..20 covers "Availability time : ", the label before the line break.
                spanText6.setSpan(new ForegroundColorSpan(Color.parseColor("#404c57")), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                time.setText(spanText6);

                // Empty history hides the block rather than showing a blank description.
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
     * Hides each profile row whose value is empty or "NA" (any case); experience and fees are
     * hidden only for "NA". Getters must not return null, since isEmpty and equalsIgnoreCase are
     * called on them.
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
     * Binds every widget field to a view inside v. An id missing from the inflated layout leaves
     * its field null, because findViewById returns null.
     */
    public void setReferences(View v) {
        userProfileName = (TextView) v.findViewById(R.id.user_profile_name);
        address = (TextView) v.findViewById(R.id.tv_address_common_detail);
        profilePhoto = (ImageView) v.findViewById(R.id.user_profile_photo);
        descriptionHeader = (TextView) v.findViewById(R.id.description_header);
        description = (TextView) v.findViewById(R.id.tv_description_common_detail);
        doctorDetailsBlock = (RelativeLayout) v.findViewById(R.id.doctorDetailsBlock);
        descriptionBlock=(RelativeLayout)v.findViewById(R.id.descriptionBlock);
        departmentsBlock = (RelativeLayout) v.findViewById(R.id.departmentsBlock);
        speciality = (TextView)v.findViewById(R.id.doctor_speciality);
        hospital = (TextView)v.findViewById(R.id.doctors_hospital);
        experience = (TextView)v.findViewById(R.id.doctor_experience);
        fees = (TextView)v.findViewById(R.id.doctor_fees);
        time = (TextView)v.findViewById(R.id.doctor_time);
        location = (TextView) v.findViewById(R.id.tv_main_location);

    }
}
