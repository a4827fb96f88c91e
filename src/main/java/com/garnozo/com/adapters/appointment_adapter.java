/*
 * Binds a list of appointment records to RecyclerView rows, filling in patient, doctor, date,
 * status, relative time and a symptom sub-list for each row. onCreateViewHolder inflates a row,
 * and viewholder caches its child views once. onBindViewHolder then copies the fields of the
 * record at that index into those views and wires the click handlers. Tapping the view-details
 * area opens a CalteVia group chat with the doctor and starts PatientTimer, while tapping the card
 * opens AppoinmentDetails with the record's fields as extras. The list is read on every bind, so
 * the owner's changes to it show once the adapter is notified.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.garnozo.com.Model.appointment_model;
import com.garnozo.com.R;
import com.garnozo.com.activities.AppoinmentDetails;
import com.garnozo.com.activities.PatientTimer;
import com.garnozo.com.helpers.GlobalSettings;

import io.caltevia.sdk.BaseChannel;
import io.caltevia.sdk.CalteVia;
import io.caltevia.sdk.CalteViaException;
import io.caltevia.sdk.GroupChannel;
import io.caltevia.sdk.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class appointment_adapter extends RecyclerView.Adapter<appointment_adapter.viewholder> {
    Context context;
     int position=0;
     /**
      * Overwritten on every bind, so it points at whichever holder was bound last, not at any
      * particular row.
      */
     viewholder currentHolder;
    Activity activity;
    ArrayList<appointment_model> appointments;
    /**
     * Stores the caller's list by reference. context inflates rows and starts AppoinmentDetails,
     * while activity backs the symptom adapter, the chat SDK calls and the PatientTimer launch.
     */
    public appointment_adapter(Context context, Activity activity, ArrayList<appointment_model> appointments) {
        this.context=context;
        this.activity=activity;
        this.appointments=appointments;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the root's layout parameters apply.
        View convertView =  LayoutInflater.from(context).inflate(R.layout.myappoinment_item, parent, false);
        return new viewholder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int index) {
        currentHolder=holder;
        holder.mobileText.setText(appointments.get(index).getPatient_mobile());
        holder.patientNameText.setText(appointments.get(index).getPatient_name());
        holder.doctorNameText.setText("Appointment with Dr."+appointments.get(index).getDoctor());
        String dateString="";
        // Only a created_at value that contains a space sets dateText; without one, the row keeps
        // the text from its previous binding.
        if (appointments.get(index).getCreated_at().contains(" "))
          {
              dateString =appointments.get(index).getCreated_at().substring(1, appointments.get(index).getCreated_at().indexOf(" "));
              holder.dateText.setText("2"+dateString);
          }
        // Maps doc_status codes to a label and color: "0" is Ongoing in red, "1" is Followup in
        // green and "2" is Complete in orange. Any other code leaves statusText as it was.
        if (appointments.get(index).getDoc_status().equalsIgnoreCase("0"))
        {
            holder.statusText.setText("Ongoing");
            holder.statusText.setTextColor(Color.RED);
        }else if (appointments.get(index).getDoc_status().equalsIgnoreCase("1"))
        {
            holder.statusText.setText("Followup");
            holder.statusText.setTextColor(Color.GREEN);
        }else if (appointments.get(index).getDoc_status().equalsIgnoreCase("2"))
        {
            holder.statusText.setText("Complete");
            holder.statusText.setTextColor(Color.parseColor("#fe9231"));
        }
        // ago_time must be a numeric string. It is parsed as a long and given to
        // RelativeTimeTextView as the reference instant in epoch milliseconds, from which the view
        // renders elapsed time. A non-numeric value throws NumberFormatException here.
        Long longTime=Long.parseLong(appointments.get(index).getAgo_time());
        holder.timestampView.setReferenceTime(longTime);
          Log.e("new Date().getTime()",""+ new Date().getTime());
        // When the stored condition begins with a comma, removeFirstChar drops it, so
        // ",fever,cough" shows as "fever,cough". An empty string makes substring(1) throw, and the
        // catch absorbs that and leaves conditionText unchanged.
        try {
            holder.conditionText.setText(removeFirstChar(appointments.get(index).getPatient_condition()));
        }catch (Exception e)
        {

        }
        holder.createEffectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.viewDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

         // Removes the first comma and splits the rest, so ",fever,cough" becomes ["fever",
         // "cough"] for the row's symptom ListView. A new adapter is built on every bind.
         final String[] parts =appointments.get(index).getPatient_condition().replaceFirst(",","").split(",");
         ArrayList<String> symptomsList=new ArrayList<>(Arrays.asList(parts));
        Systom_Data_Adapter symptomsAdapter=new Systom_Data_Adapter(activity,symptomsList,"1");
        holder.symptomsListView.setAdapter(symptomsAdapter);

        // This replaces the empty listener set above on the same layout, so a tap here starts the
        // chat flow.
        holder.viewDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Initialises the chat SDK and connects as the logged-in user's id from
                // GlobalSettings. The connect callback only logs the result, and it returns early
                // on error.
                CalteVia.init(activity, "YOUR_CALTEVIA_APP_ID");
                    CalteVia.connect(String.valueOf(new GlobalSettings(activity).getUserId()), new CalteVia.ConnectListener() {
                        @Override
                        public void onConnected(User user, CalteViaException e) {
                            if (e != null) return;
                            Log.e("BaseAplication","caltevia connected in base application");
                            Log.e("BaseAplication",user.getId()+"");
                        }
                    });


                    // Creates a channel whose members are the current user's id and the
                    // appointment's doctor email. The result arrives asynchronously in the
                    // callback.
                    GroupChannel.create("OneToOne", new String[] {String.valueOf(new GlobalSettings(activity).getUserId()), appointments.get(index).getDoc_email()}, Boolean.valueOf(true), new BaseChannel.CreateListener() {
                        @Override
                        public void onResult(BaseChannel baseChannel, CalteViaException e) {
                            // On failure a toast is shown and no screen is opened.
                            if (e != null) {
                                Toast.makeText(activity, R.string.chat_load_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // PatientTimer receives the new channel id and the appointment's
                            // order_id. index is the final parameter captured when this row was
                            // bound.
                            Intent intent = new Intent(activity, PatientTimer.class);
                            intent.putExtra("channelType", "group");
                            intent.putExtra("participantState", BaseChannel.ChannelType.GROUP.name());
                            intent.putExtra("channelId", baseChannel.getId());
                            intent.putExtra("order_id",appointments.get(index).getOrder_id());
                           activity.startActivity(intent);
                        }
                    });



            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record's fields as string extras under these keys; symptomsdata
                // carries the unprocessed condition string.
                Intent intent=new Intent(context, AppoinmentDetails.class);
                intent.putExtra("name",appointments.get(index).getPatient_name());
                intent.putExtra("doc_name",appointments.get(index).getDoctor());
                intent.putExtra("doc_email",appointments.get(index).getDoc_email());
                intent.putExtra("spec",appointments.get(index).getSpeciality());
                intent.putExtra("patient_email",appointments.get(index).getPatient_email());
                intent.putExtra("patient_phone",appointments.get(index).getPatient_mobile());
                intent.putExtra("booking_id",appointments.get(index).getOrder_id());
                intent.putExtra("symptomsdata",appointments.get(index).getPatient_condition());
                intent.putExtra("status",appointments.get(index).getDoc_status());


                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so an empty list shows no rows.
        return appointments.size();
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated so that later binds
     * reuse them instead of searching the layout again.
     */
    public class viewholder extends RecyclerView.ViewHolder{
        TextView patientNameText,mobileText;
        TextView conditionText,doctorNameText,statusText,dateText;
        RelativeTimeTextView timestampView;
        LinearLayout createEffectLayout,line1Layout,hiddenLayout,caseSummaryLayout,viewDetailsLayout,doctorLineLayout;
        ListView symptomsListView;
        CardView cardView;
        public viewholder(@NonNull View itemView) {
            super(itemView);
            dateText=itemView.findViewById(R.id.date);
            doctorNameText=itemView.findViewById(R.id.doc_name);
            patientNameText=itemView.findViewById(R.id.name);
            conditionText=itemView.findViewById(R.id.systom);
            mobileText=itemView.findViewById(R.id.mobile);
            viewDetailsLayout=itemView.findViewById(R.id.view_details);
            createEffectLayout=itemView.findViewById(R.id.createoffect);
            line1Layout=itemView.findViewById(R.id.line1);
            doctorLineLayout=itemView.findViewById(R.id.doc_line);
            symptomsListView=itemView.findViewById(R.id.list);
            timestampView=itemView.findViewById(R.id.timestamp);
            hiddenLayout=itemView.findViewById(R.id.hiden_line);
            caseSummaryLayout=itemView.findViewById(R.id.case_summary);
            statusText=itemView.findViewById(R.id.status);
            cardView=itemView.findViewById(R.id.card_view1a);


        }
    }
    /**
     * Returns the string without its first character, so "abc" gives "bc". It throws on an empty
     * string or null.
     */
    public String removeFirstChar(String s) {
        return s.substring(1);
    }
    /**
     * Reads a string from the private "pref" file, returning "0" when the key is absent.
     */
    private String getpreferences(String key){
        SharedPreferences sharedPreferences =activity.getSharedPreferences("pref",Context.MODE_PRIVATE);
       return sharedPreferences.getString(key,"0");
    }
    /**
     * Parses timestamp with the given pattern as UTC and returns epoch milliseconds; with pattern
     * "HH:mm", input "01:00" gives 3600000. A new formatter is built on each call, and input that
     * does not match the pattern throws ParseException.
     */
    public static long getTimeStampFromDateTime(String timestamp, String dateTimeFormat) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(timestamp).getTime();
    }
}
