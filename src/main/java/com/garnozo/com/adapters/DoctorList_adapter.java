/*
 * Fills a RecyclerView of doctors from a list held in a static field, and wires each row's buttons
 * to the details dialog, the symptoms screen and the appointment flow. The details and consult
 * handlers read the model at the row's captured position when tapped. The appointment button
 * starts a chain of two GET requests. The second request runs only after the first reports "1".
 * Its JSON response is kept by the mode dialog's message listener. On a tap, that listener checks
 * the balance, sets up the chat SDK, creates a channel with the doctor and opens PatientTimer.
 */
package com.garnozo.com.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnozo.com.ConstApi;
import com.garnozo.com.Model.Doctor_model;
import com.garnozo.com.R;
import com.garnozo.com.activities.ActivitySymptoms;
import com.garnozo.com.activities.PatientTimer;
import com.garnozo.com.activities.Textview_Roboto_Regular;
import com.garnozo.com.helpers.GlobalSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import io.caltevia.sdk.BaseChannel;
import io.caltevia.sdk.CalteVia;
import io.caltevia.sdk.CalteViaException;
import io.caltevia.sdk.GroupChannel;
import io.caltevia.sdk.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds each Doctor_model to a patient_list_item row. It also opens a details dialog and starts
 * the consult screen. The checkAppointment then showConsultModes chain checks for a booked
 * appointment and the wallet balance before opening the chat timer.
 */
public class DoctorList_adapter extends RecyclerView.Adapter<DoctorList_adapter.viewholder> {


    Context context;
    Activity activity;
    /**
     * Static, so every instance shares one list: constructing another adapter replaces it for all
     * of them, and getItemCount and every click handler index into whichever list was set last.
     */
    public static ArrayList<Doctor_model> doctor_models;
    ProgressDialog progressDialog;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set from the wallet response's "success" value; the mode dialog below is built whatever it
     * holds.
     */
    String walletStatus;
    /**
     * Adapter-wide rather than per dialog, so the Read More state carries from one details dialog
     * to the next.
     */
    boolean expanded = true;
    public DoctorList_adapter(Context context, Activity activity, ArrayList<Doctor_model> doctor_models) {
        this.context = context;
        this.activity = activity;
        // One progress dialog is created here and reused by both network calls. Each call shows it
        // in onStart and dismisses it when it ends.
        this.progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait....");
        this.doctor_models = doctor_models;

    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(context).inflate(R.layout.patient_list_item, parent, false);
        return new viewholder(item);

    }

    /**
     * Sets the row texts from the model at position and attaches listeners that capture that same
     * position, so each handler looks the doctor up again in doctor_models when tapped rather than
     * holding the model object.
     */
    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int position) {

        holder.nameView.setText("Dr. " + doctor_models.get(position).getName());
        holder.specialistView.setText(doctor_models.get(position).getcategory());
        holder.locationView.setText(doctor_models.get(position).getCity());
        // An empty fees string is shown as 0, otherwise the raw value: "" gives the escaped symbol
        // then " 0 onwards", and "500" gives it then " 500 onwards".
        if (doctor_models.get(position).getfees().equalsIgnoreCase(""))
        {
            holder.feesView.setText("\u20B9" +" 0 onwards");
        }
        else
        {
            holder.feesView.setText("\u20B9" + " " + doctor_models.get(position).getfees()+" onwards");
        }

        // Only the string "1" shows Online; "0", "2" or any other value shows Offline.
        if (doctor_models.get(position).getstatus().equalsIgnoreCase("1"))
        {
            holder.statusView.setText("Online");
        }
        else
        {
            holder.statusView.setText("Offline");
        }

        // Both branches give the same pattern: "0" becomes "0 Years" and "5" becomes "5 Years".
        if (doctor_models.get(position).getexp().equalsIgnoreCase("0"))
        {
            holder.experienceView.setText("0 Years");
        }
        else
        {
            holder.experienceView.setText(doctor_models.get(position).getexp() + " Years");
        }

        holder.viewDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on each tap and filled from the model at the captured
                // position, so it reflects the list's contents at tap time.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.moreddetails_dialog);

                // The params are copied from the window's current attributes before width and
                // height are set to MATCH_PARENT, so the remaining attributes survive when
                // setAttributes applies them.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();


                // Looked up after show(); findViewById on the Dialog searches the
                // moreddetails_dialog content set above.
                TextView docname = dialog.findViewById(R.id.docname);
                TextView docmobile = dialog.findViewById(R.id.doc_mobileno);
                TextView doctor_experience = dialog.findViewById(R.id.doctor_experience);
                TextView docemail = dialog.findViewById(R.id.doc_email);
                TextView doctor_category_speciality = dialog.findViewById(R.id.doc_speciality);
                TextView docabout = dialog.findViewById(R.id.about);
                TextView doctor_time = dialog.findViewById(R.id.time);
                TextView reg_no = dialog.findViewById(R.id.regno);
                TextView qulification_view = dialog.findViewById(R.id.qualication);
                TextView fees = dialog.findViewById(R.id.fees);
                TextView nameabout = dialog.findViewById(R.id.nameabout);
                final TextView readmore = dialog.findViewById(R.id.readmore);
                final LinearLayout lineerdata = dialog.findViewById(R.id.lineerdata);

                docname.setText(doctor_models.get(position).getName());
                docmobile.setText(doctor_models.get(position).getMobile());
                docemail.setText(doctor_models.get(position).getEmail());
                doctor_category_speciality.setText(doctor_models.get(position).getcategory());
                docabout.setText(doctor_models.get(position).getabout());
                doctor_time.setText(doctor_models.get(position).gettiming());
                qulification_view.setText(doctor_models.get(position).getqulification());
                reg_no.setText(doctor_models.get(position).getMci());
                // The dialog shows the raw fees value, so an empty fees string yields "
                // Consultation fee" with no number before it, unlike the row's 0.
                fees.setText(doctor_models.get(position).getfees()+" Consultation fee");
                nameabout.setText("About Dr. "+doctor_models.get(position).getName());
                if (doctor_models.get(position).getexp().equalsIgnoreCase("0"))
                {
                    doctor_experience.setText("0 Years Experience");
                }
                else
                {
                    doctor_experience.setText(doctor_models.get(position).getexp() + " Years Experience");
                }

                 ImageView closeView= dialog.findViewById(R.id.close);

                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                readmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles on the shared expanded field: true hides lineerdata and offers
                        // "Read More", false shows it and offers "less". Since expanded starts
                        // true and is never reset per dialog, the first tap in a new dialog hides
                        // or shows depending on where the last dialog was left.
                        if (expanded == true){
                            lineerdata.setVisibility(View.GONE);
                            readmore.setText("Read More");
                            expanded=false;
                        } else if (expanded == false){
                            lineerdata.setVisibility(View.VISIBLE);
                            expanded = true;
                            readmore.setText("less");
                        }
                    }
                });
            }
        });

        // Hands the doctor's fees, name, speciality, qualification, experience and email to
        // ActivitySymptoms; no appointment or wallet check happens on this path.
        holder.consultNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,ActivitySymptoms.class);
                intent.putExtra("fees",doctor_models.get(position).getfees());
                intent.putExtra("doctor",doctor_models.get(position).getName());
                intent.putExtra("speciality",doctor_models.get(position).getcategory());
                intent.putExtra("qulification",doctor_models.get(position).getqulification());
                intent.putExtra("exp",doctor_models.get(position).getexp());
                intent.putExtra("email",doctor_models.get(position).getEmail());
                activity.startActivity(intent);

            }
        });

        // Only starts the appointment check; the mode dialog and chat setup run later from the
        // request callbacks.
        holder.appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                checkAppointment(position);
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Picasso loads the image URL asynchronously into the circle view, showing profile_user
        // while loading and on error; any exception thrown while building the request is swallowed
        // so binding still completes.
        try {
            Picasso.with(context).load(doctor_models.get(position).getImage()).placeholder(R.drawable.profile_user).error(R.drawable.profile_user).into(holder.profileImage);

        }catch (Exception e){

        }

    }

    /**
     * Counts the static list, so it follows the most recently constructed adapter's data.
     */
    @Override
    public int getItemCount() {
        return doctor_models.size();
    }

    /**
     * Finds each row view once per inflated item, so recycled rows only get new text and listeners
     * in onBindViewHolder.
     */
    public class viewholder extends RecyclerView.ViewHolder {


        Textview_Roboto_Regular nameView, locationView, specialistView, feesView, statusView, experienceView, likeView,viewDetailView;
        CircleImageView profileImage;
        LinearLayout linearLayout;
        TextView consultNowView;
        Button appointmentButton, freeButton;

        public viewholder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            linearLayout = itemView.findViewById(R.id.linear);
            statusView = itemView.findViewById(R.id.status);
            specialistView = itemView.findViewById(R.id.specialist);
            locationView = itemView.findViewById(R.id.location);
            likeView = itemView.findViewById(R.id.like);
            feesView = itemView.findViewById(R.id.fees);
            experienceView = itemView.findViewById(R.id.exerience);
            profileImage = itemView.findViewById(R.id.profile_image);
            appointmentButton = itemView.findViewById(R.id.appointment);
            consultNowView = itemView.findViewById(R.id.consult_now);
            freeButton = itemView.findViewById(R.id.free);
            viewDetailView = itemView.findViewById(R.id.view_detail);
        }
    }


    /**
     * Reads from the "pref" file. A missing key returns "0".
     */
    private String getpreferences(String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "0");

    }

    /**
     * Asks the server whether the current user has an appointment. Only a "success" of "1" goes on
     * to showConsultModes(position); any other value shows a toast.
     */
    public void checkAppointment(final int position) {

        // A new client per call; the GET goes to ConstApi.Baseurl with request_for and user_id as
        // query parameters.
        com.loopj.android.http.AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("request_for", "check_appoinment");
        params.put("user_id", String.valueOf(new GlobalSettings(activity).getUserId()));

        client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                Log.e("response", "" + params.toString());

                // Shown as the request starts; onSuccess dismisses it early, and onFinish
                // dismisses it again so it also closes after a failed request, where onSuccess is
                // not called.
                progressDialog.show();


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                super.onSuccess(statusCode, headers, response);

                progressDialog.dismiss();

                Log.e("REspones", response.toString());

                try {

                    // If "success" is missing, a JSONException is thrown and caught below, so
                    // neither showConsultModes(position) nor the toast runs.
                    String status = response.getString("success");

                    if (status.equalsIgnoreCase("1")) {

                        // The tapped row's position is passed on, so the chat channel is later
                        // created with that row's doctor.
                        showConsultModes(position);
                    } else {

                        Toast.makeText(activity, "You have not book any appointment first you have to book appointment", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Requests the current user's wallet data and, when a JSON object arrives, shows the
     * popselectmode dialog. The response is not checked here. It is captured by the message-mode
     * listener and read only when that option is tapped. Reached from checkAppointment once the
     * server reports "1".
     */
    public void showConsultModes(final int position) {


        com.loopj.android.http.AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("request_for", "getwalletamt");
        params.put("user_id", String.valueOf(new GlobalSettings(activity).getUserId()));

        client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                Log.e("response", "" + params.toString());

                progressDialog.show();


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                progressDialog.dismiss();
                Log.e("REspones", response.toString());

                try {

                    // A missing "success" only prints a trace; the dialog is still built below and
                    // walletStatus keeps whatever value it held before.
                    walletStatus = response.getString("success");


                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // The mode picker is centred, as wide as its content and full height, using the
                // same copied-params steps as the details dialog.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popselectmode);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                ImageView close = dialog.findViewById(R.id.close);
                LinearLayout msg= dialog.findViewById(R.id.linermsg);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });


                // Message mode: the balance gate and all chat setup run inside this tap, using the
                // response captured when the dialog was built.
                msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The balance is read at tap time from the captured response: the
                            // object under key "1", field "amt", parsed as a number.
                            String amtt= response.getJSONObject(String.valueOf(1)).getString("amt");
                            double amt= Double.parseDouble(amtt);

                            // 300 itself is refused: an amount of 300 shows the recharge toast,
                            // while 300.5 goes on to the chat setup.
                            if (amt<=300)
                            {

                                Toast.makeText(activity, "Please Recharger your wallet", Toast.LENGTH_SHORT).show();
                            }
                            else {


                                // Called on each qualifying tap, ahead of connect and channel
                                // creation.
                                CalteVia.init(activity, "YOUR_CALTEVIA_APP_ID");
                                // Connects as the stored user id. The timer screen below starts
                                // once the doctor's one-to-one channel is created, without
                                // waiting for onConnected.
                                CalteVia.connect(String.valueOf(new GlobalSettings(activity).getUserId()), new CalteVia.ConnectListener() {
                                    @Override
                                    public void onConnected(User user, CalteViaException e) {
                                        // A connection error makes the callback return silently;
                                        // on success it only logs the user's id.
                                        if (e != null) return;
                                        Log.e("BaseAplication", "caltevia connected in base application");

                                        Log.e("BaseAplication", "" + user.getId());

                                    }
                                });

                                // Called with "OneToOne", an array holding the current user id and
                                // the doctor's email, and true; the doctor row is read again at
                                // the captured position when the result arrives.
                                GroupChannel.create("OneToOne", new String[] {String.valueOf(new GlobalSettings(activity).getUserId()), doctor_models.get(position).getEmail()}, Boolean.valueOf(true), new BaseChannel.CreateListener() {
                                    @Override
                                    public void onResult(BaseChannel baseChannel, CalteViaException e) {
                                        // A creation error shows chat_load_failed and stops, so
                                        // PatientTimer only opens with an id from a created
                                        // channel.
                                        if (e != null) {
                                            Toast.makeText(activity, R.string.chat_load_failed, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // PatientTimer receives the doctor's name, id, token and
                                        // email, mode "msg", time as the string "2", and the new
                                        // channel's id, with channelType and participantState both
                                        // naming a group channel.
                                        Intent a = new Intent(context, PatientTimer.class);
                                        a.putExtra("doctor_name", doctor_models.get(position).getName());
                                        a.putExtra("doctor_id", doctor_models.get(position).getId());
                                        a.putExtra("mode", "msg");
                                        a.putExtra("time", "2");
                                        a.putExtra("token", doctor_models.get(position).getToken());
                                        a.putExtra("email", doctor_models.get(position).getEmail());
                                        a.putExtra("channelType", "group");
                                        a.putExtra("participantState", BaseChannel.ChannelType.GROUP.name());
                                        a.putExtra("channelId", baseChannel.getId());
                                        // Needed because the adapter's context starts the
                                        // activity, and starting an activity from a non-Activity
                                        // context requires FLAG_ACTIVITY_NEW_TASK.
                                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(a);
                                    }
                                });
                            }
                        } catch (JSONException | NumberFormatException e) {
                            // A missing "1" object, a missing "amt" or a non-numeric amount such
                            // as "abc" ends here with only a stack trace: no toast and no chat.
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayout video= dialog.findViewById(R.id.videolinear);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });




            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

        });


    }

    /**
     * Closes the dialog whichever button index is passed.
     */
    class DialogDismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }

    }


}
