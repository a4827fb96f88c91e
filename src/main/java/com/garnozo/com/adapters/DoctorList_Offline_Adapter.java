/*
 * Binds a RecyclerView of doctor cards and runs the actions behind each card. Binding fills the
 * name, speciality, city, fee, online status, experience and photo. View Detail opens a
 * full-screen profile dialog, and Consult Now hands the doctor's details to ActivitySymptoms.
 * Appointment starts a chain of two server calls: the first checks that the user has booked an
 * appointment, the second fetches the wallet and opens a mode picker. In that picker the message
 * option, when the balance is above 300, connects to CalteVia, creates a one-to-one group channel
 * with the doctor and opens PatientTimer. Both calls share one progress dialog and identify the
 * user by GlobalSettings' user id.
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

public class DoctorList_Offline_Adapter extends RecyclerView.Adapter<DoctorList_Offline_Adapter.viewholder> {

    /**
     * Static, so every instance and any other class reading it see the list passed to the most
     * recent constructor; the positions used in click handlers index into this shared list.
     */
    public static ArrayList<Doctor_model> doctorModels;
    Context context;
    /**
     * One progress dialog, built on the activity in the constructor, is shown and dismissed by
     * both network calls.
     */
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * Read-more state held by the adapter rather than by a dialog, so it carries over between
     * detail dialogs and a newly opened dialog's first tap acts on whatever state the last one
     * left.
     */
    boolean expanded = true;
    String walletStatus;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * context inflates rows, loads images and starts PatientTimer; activity owns the dialogs,
     * preferences, toasts and the other activity starts.
     */
    public DoctorList_Offline_Adapter(Context context, Activity activity, ArrayList<Doctor_model> doctorModels) {
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait....");
        this.doctorModels = doctorModels;
    }

    @Override
    public void onBindViewHolder(@NonNull final viewholder holder, final int position) {

        holder.name.setText("Dr. " + doctorModels.get(position).getName());
        holder.specialist.setText(doctorModels.get(position).getcategory());
        holder.location.setText(doctorModels.get(position).getCity());

        // An empty fee string is shown as 0; getfees must not return null, because
        // equalsIgnoreCase is called on it, and the same holds for getstatus and getexp below.
        if ((doctorModels.get(position).getfees()).equalsIgnoreCase(""))
            holder.fees.setText("\u20B9 0 onwards");
        else
            holder.fees.setText("\u20B9 " + doctorModels.get(position).getfees() + " onwards");

        // Only status "1" means online; any other value, including an empty string, shows Offline.
        if (doctorModels.get(position).getstatus().equalsIgnoreCase("1")) {
            holder.status.setText("Online");
        } else {
            holder.status.setText("Offline");
        }
        if (doctorModels.get(position).getexp().equalsIgnoreCase("0")) {
            holder.experience.setText("0 Years");
        } else
            holder.experience.setText(doctorModels.get(position).getexp() + " Years");


        // Each bind installs fresh listeners that capture this position, so a recycled holder
        // always acts on the doctor currently bound to it.
        holder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The dialog window is stretched to fill the screen with a transparent background,
                // so the moreddetails_dialog layout supplies all the visible framing.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.moreddetails_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                final TextView docname = dialog.findViewById(R.id.docname);
                final TextView doc_mobileno = dialog.findViewById(R.id.doc_mobileno);
                final TextView experience = dialog.findViewById(R.id.doctor_experience);
                final TextView doc_email = dialog.findViewById(R.id.doc_email);
                final TextView doc_speciality = dialog.findViewById(R.id.doc_speciality);
                final TextView about = dialog.findViewById(R.id.about);
                final TextView time = dialog.findViewById(R.id.time);
                final TextView regno = dialog.findViewById(R.id.regno);
                final TextView qualification = dialog.findViewById(R.id.qualication);
                final TextView fees = dialog.findViewById(R.id.fees);
                final TextView aboutname = dialog.findViewById(R.id.nameabout);
                final TextView readmore = dialog.findViewById(R.id.readmore);
                final LinearLayout lineardata = dialog.findViewById(R.id.lineerdata);

                docname.setText(doctorModels.get(position).getName());
                doc_mobileno.setText(doctorModels.get(position).getMobile());
                doc_email.setText(doctorModels.get(position).getEmail());
                doc_speciality.setText(doctorModels.get(position).getcategory());
                about.setText(doctorModels.get(position).getabout());
                time.setText(doctorModels.get(position).gettiming());
                qualification.setText(doctorModels.get(position).getqulification());
                regno.setText(doctorModels.get(position).getMci());
                fees.setText(doctorModels.get(position).getfees() + " Consultation fee");
                aboutname.setText("About Dr. " + doctorModels.get(position).getName());

                if (doctorModels.get(position).getexp().equalsIgnoreCase("0")) {
                    experience.setText("0 Years Experience");
                } else {
                    experience.setText(doctorModels.get(position).getexp() + " Years Experience");
                }
                ImageView close = dialog.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });




                // Read More toggles the lineerdata section: while expanded it hides the section
                // and clears the flag, otherwise it shows the section again with the label "less".
                readmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (expanded == true) {
                            lineardata.setVisibility(View.GONE);
                            readmore.setText("Read More");
                            expanded = false;
                        } else if (expanded == false) {
                            lineardata.setVisibility(View.VISIBLE);
                            expanded = true;
                            readmore.setText("less");
                        }
                    }
                });


            }
        });

        holder.consultNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ActivitySymptoms receives only string values copied from the model: fee, name,
                // speciality, qualification, experience and email.
                Intent intent = new Intent(activity, ActivitySymptoms.class);
                intent.putExtra("fees", doctorModels.get(position).getfees());
                Log.e("Ccccc", doctorModels.get(position).getName());
                intent.putExtra("doctor", doctorModels.get(position).getName());
                intent.putExtra("speciality", doctorModels.get(position).getcategory());
                intent.putExtra("qulification", doctorModels.get(position).getqulification());
                intent.putExtra("exp", doctorModels.get(position).getexp());
                intent.putExtra("email", doctorModels.get(position).getEmail());
                (activity).startActivity(intent);
            }
        });

        holder.appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The booking is checked on the server first; the mode picker opens only from that
                // call's success handler.
                checkAppointment(position);
            }
        });

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Picasso shows profile_user while loading and on failure; any exception thrown while
        // building the request is swallowed, so the rest of the row stays bound.
        try {
            Picasso.with(context).load(doctorModels.get(position).getImage())
                    .placeholder(R.drawable.profile_user)
                    .error(R.drawable.profile_user)
                    .into(holder.profileImage);
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return doctorModels.size();
    }

    /**
     * Every row, whatever its view type, uses the patient_list_item layout.
     */
    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.patient_list_item, parent, false);
        return new viewholder(v);
    }

    /**
     * Dialog button listener that simply closes the dialog, whichever button was pressed.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Reads from the private "pref" file and falls back to the string "0" when the key is absent.
     */
    private String getpreferences(String key) {
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return pref.getString(key, "0");
    }


    /**
     * Looks up the card's views once per inflated row, so onBindViewHolder only sets text, images
     * and listeners.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        Textview_Roboto_Regular name, status, specialist, location, like, fees, experience;
        CircleImageView profileImage;
        TextView consultNow;
        Button appointment, free;
        Textview_Roboto_Regular viewDetail;
        LinearLayout linear;


        public viewholder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            linear = itemView.findViewById(R.id.linear);
            status = itemView.findViewById(R.id.status);
            specialist = itemView.findViewById(R.id.specialist);
            location = itemView.findViewById(R.id.location);
            like = itemView.findViewById(R.id.like);
            fees = itemView.findViewById(R.id.fees);
            experience = itemView.findViewById(R.id.exerience);
            profileImage = itemView.findViewById(R.id.profile_image);
            appointment = itemView.findViewById(R.id.appointment);
            consultNow = itemView.findViewById(R.id.consult_now);
            free = itemView.findViewById(R.id.free);
            viewDetail = itemView.findViewById(R.id.view_detail);

        }
    }

    /**
     * Asks the server, by a GET on ConstApi.Baseurl, whether the current user has an appointment;
     * pos is only carried through to showConsultModes.
     */
    public void checkAppointment(int pos) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "check_appoinment");
        params.put("user_id", String.valueOf(new GlobalSettings(activity).getUserId()));

        client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("response", params.toString());
                // onStart runs before the request goes out, so the progress dialog covers the
                // whole round trip.
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();

                Log.e("REspones", response.toString());

                try {
                    String success = response.getString("success");
                    // Only a success value of "1" moves on to the wallet step and any other value
                    // shows a toast; a missing key lands in the empty catch with no message.
                    if (success.equalsIgnoreCase("1"))
                    {
                        showConsultModes(pos);
                    }
                    else
                    {
                        Toast.makeText(activity, "You have not book any appointment first you have to book appointment", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            // onFinish runs after success and after failure, so the progress dialog closes even
            // when onSuccess never runs; dismissing again after onSuccess's dismiss does no harm.
            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Fetches the wallet and then shows the consultation mode picker whatever the success flag;
     * the picker's message option reads the balance from this same response.
     */
    public void showConsultModes(int pos) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("request_for", "getwalletamt");
        params.put("user_id", String.valueOf(new GlobalSettings(activity).getUserId()));

        client.get(ConstApi.Baseurl, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("response", params.toString());

                progressDialog.show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();

                Log.e("REspones", response.toString());

                try {
                    walletStatus = response.getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The picker is built inside onSuccess because the message handler closes over
                // this response object.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popselectmode);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                final ImageView close = dialog.findViewById(R.id.close);
                final LinearLayout messageOption = dialog.findViewById(R.id.linermsg);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                messageOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The balance is expected under key "1" as an object whose "amt" is a
                            // numeric string; a missing key or an unparsable number is caught
                            // below, and the click then does nothing visible.
                            JSONObject jsonObject = response.getJSONObject(String.valueOf(1));
                            // Parsed as a double and compared below, so exactly 300.0 is refused
                            // with the recharge toast while 300.5 goes on to the chat setup.
                            double myamt = Double.parseDouble(jsonObject.getString("amt"));
                            // a message consultation needs more than 300 in the wallet
                            if (myamt <= 300) {

                                Toast.makeText(activity, "Please Recharger your wallet", Toast.LENGTH_SHORT).show();

                            } else {
                                // The SDK is initialised and then connected with the user id as
                                // the chat identity; onConnected only logs, and it returns early
                                // on error.
                                CalteVia.init((Activity) activity, "YOUR_CALTEVIA_APP_ID");
                                CalteVia.connect(String.valueOf(new GlobalSettings(activity).getUserId()), new CalteVia.ConnectListener() {
                                    @Override
                                    public void onConnected(User user, CalteViaException e) {
                                        if (e != null) return;
                                        Log.e("BaseAplication", "caltevia connected in base application");

                                        Log.e("BaseAplication", "" + user.getId());
                                    }
                                });

                                // The channel's two members are the current user's id and the
                                // doctor's email, so the doctor's chat identity is their email
                                // address.
                                GroupChannel.create("OneToOne", new String[] {String.valueOf(new GlobalSettings(activity).getUserId()), doctorModels.get(pos).getEmail()}, Boolean.valueOf(true), new BaseChannel.CreateListener() {
                                    @Override
                                    public void onResult(BaseChannel baseChannel, CalteViaException e) {
                                        if (e != null) {
                                            Toast.makeText(activity, R.string.chat_load_failed, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // PatientTimer receives the doctor's name, id, token and
                                        // email, the fixed mode "msg" and time "2", and the id of
                                        // the channel just created.
                                        Intent intent = new Intent(context, PatientTimer.class);
                                        intent.putExtra("doctor_name", doctorModels.get(pos).getName());
                                        intent.putExtra("doctor_id", doctorModels.get(pos).getId());
                                        intent.putExtra("mode", "msg");
                                        intent.putExtra("time", "2");
                                        intent.putExtra("token", doctorModels.get(pos).getToken());
                                        intent.putExtra("email", doctorModels.get(pos).getEmail());
                                        intent.putExtra("channelType", "group");
                                        intent.putExtra("participantState", BaseChannel.ChannelType.GROUP.name());
                                        intent.putExtra("channelId", baseChannel.getId());
                                        // NEW_TASK is needed because the activity is started from
                                        // context, which need not be an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                final LinearLayout videoOption = dialog.findViewById(R.id.videolinear);
                videoOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }
}
