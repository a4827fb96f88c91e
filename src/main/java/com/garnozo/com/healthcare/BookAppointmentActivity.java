/*
 * Collects a patient's booking details for a doctor or hospital appointment and hands them to
 * PaymentPage. onCreate reads the intent extras, fills the speciality and doctor spinners and the
 * symptom list, and wires dialogs for date, age, weight, height and time. The activity's onClick
 * switch sends each tap to a picker or, for the consult block, to takeAppointment, which checks
 * the form and the network and then starts PaymentPage. bookAppointment posts the form as Volley
 * POST parameters and opens PaymentPage when a response arrives. The methods share the view
 * references set in setReferences, the parsed speciality and doctor lists, and the orderId.
 */
package com.garnozo.com.healthcare;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.activities.PaymentPage;
import com.garnozo.com.adapters.Systom_Data_Adapter;
import com.garnozo.com.healthcare.adapters.HealthCareDetailAdapter;
import com.garnozo.com.healthcare.models.DoctorModel;
import com.garnozo.com.healthcare.models.HealthCareFeedItem;
import com.garnozo.com.healthcare.models.SpecialityModel;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.Validations;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the OnClickListener role does work: the activity handles taps on the weight, height, date,
 * age and consult views, while its NumberPicker and time-set callbacks have empty bodies.
 */
public class BookAppointmentActivity extends AppCompatActivity implements View.OnClickListener , NumberPicker.OnValueChangeListener, TimePickerDialog.OnTimeSetListener{

    private static final String TAG = "BookAppointmentActivity";
    /**
     * For doctor bookings speciality is a single name. For hospital bookings it is JSON array text
     * that parseSpecialities reads. orderId is assigned in takeAppointment and again in
     * bookAppointment's getParams.
     */
    String speciality, bookingType, appointmentDate,
            doctorName, hospital, orderId, currentHospitalId;
    Spinner specialitySpinner, doctorSpinner;
    RelativeLayout dateBlock, ageBlock, consultLayout, selectTimeBlock;
    TextView hospitalHeader, dateHeader, ageHeader, bookingDateText, timeText, weightText, heightText;
    EditText patientNameInput, patientEmailInput, patientPhoneInput, patientConditionInput;
    private RadioGroup visitedRadioGroup = null;
    private RadioGroup genderRadioGroup = null;
    private RadioButton visitedRadioButton;
    private RadioButton genderRadioButton;
    private ProgressDialog progress;
    private CoordinatorLayout coordinatorLayout;
    /**
     * parseSpecialities replaces this list instead of appending to it; setDoctorSpinner and
     * setSpecialitySpinner read it for hospital bookings.
     */
    private List<SpecialityModel> specialityList = new ArrayList<>();
    private List<DoctorModel> doctorModelList = new ArrayList<>();
    /**
     * Holds only the doctors from the doctors extra whose hospital id matches current_hid; it is
     * the only source of names for setDoctorSpinner.
     */
    private List<DoctorModel> currentHospitalDoctorList = new ArrayList<>();
    /**
     * These starting values seed the pickers and are overwritten on each Set press: 50 lies in the
     * weight range 0 to 200 and 160 in the height range 60 to 300.
     */
    int selectedWeight = 50;
    int selectedHeight = 160;
    private ArrayList<HealthCareFeedItem> HealthCareFeedItems;
    private HealthCareDetailAdapter listAdapter;
    private ListView listView;
    private String URL_FEED, jsonResponse;
    ListView symptomList;

    /**
     * Only the Set button commits a value; closing the dialog any other way leaves weightText and
     * selectedWeight unchanged.
     */
    private void selectWeight(){
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Weight Picker");
        dialog.setContentView(R.layout.weight_picker_dialog);
        Button setButton = dialog.findViewById(R.id.btn_set_date);
        final NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        picker.setMaxValue(200);
        picker.setMinValue(0);
        picker.setValue(selectedWeight);
        // Turning off wrapping keeps the wheel from jumping from 200 back to 0.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);
        setButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Saving the value makes the next dialog open where the user left it. The text
                // becomes, for example, "72 kg", which no longer matches the placeholder text that
                // takeAppointment and validateFields compare against.
                selectedWeight = picker.getValue();
                weightText.setText(String.valueOf(selectedWeight)+" kg");
                weightText.setTextColor(Color.parseColor("#000000"));
                dialog.dismiss();
                // Clears any error mark left on the field by earlier validation.
                weightText.setError(null);
            }
        });
        dialog.show();
    }

    /**
     * Same flow as selectWeight, with a range of 60 to 300 and a text such as "175 cm".
     */
    private void selectHeight(){
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Height Picker");
        dialog.setContentView(R.layout.height_picker_dialog);
        Button setButton = dialog.findViewById(R.id.btn_set_date);
        final NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        picker.setMaxValue(300);
        picker.setMinValue(60);
        picker.setValue(selectedHeight);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);
        setButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                selectedHeight = picker.getValue();
                heightText.setText(""+selectedHeight+" cm");
                heightText.setTextColor(Color.parseColor("#000000"));
                dialog.dismiss();
                heightText.setError(null);
            }
        });
        dialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setReferences must run right after setContentView because the spinner, header and input
        // lookups it makes are used in the rest of this method.
        setContentView(R.layout.activity_book_appointment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        setReferences();
        Bundle extras = getIntent().getExtras();
        // Weight and height views are looked up here rather than in setReferences; validateFields
        // and takeAppointment read their texts later.
        weightText = findViewById(R.id.btn_select_weight);
        heightText = findViewById(R.id.btn_select_height);
        weightText.setOnClickListener(this);
        heightText.setOnClickListener(this);
        symptomList = findViewById(R.id.list);

        // bookingType is used below without a null check, so the intent must carry booking_type.
        // Hospital bookings must also carry the doctors extra.
        if (extras != null) {
            bookingType = extras.getString("booking_type");
            speciality = extras.getString("specialities");
            hospital = extras.getString("hospital");
            currentHospitalId = extras.getString("current_hid");
            doctorName = extras.getString("doctor");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A doctor booking shows exactly one doctor, the name passed in the doctor extra.
        if (bookingType.equalsIgnoreCase("doctor")) {
            ArrayAdapter<String> doctorSpecificAdapter = new ArrayAdapter<>(this, R.layout.doctor_spinner_item, android.R.id.text1);
            doctorSpecificAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            doctorSpinner.setAdapter(doctorSpecificAdapter);
            doctorSpecificAdapter.add(doctorName);
            doctorSpecificAdapter.notifyDataSetChanged();
        }

        // A hospital's departments (JSON text) and the doctors of that hospital fill the spinners.
        if (bookingType.equalsIgnoreCase("hospital")) {
            // The doctors extra is cast to ArrayList<DoctorModel>. Matching compares text, so a
            // hId of 7 matches a current_hid of "7" but not "07".
            for (DoctorModel doctor : (ArrayList<DoctorModel>) extras.getSerializable("doctors")) {
                if (String.valueOf(doctor.gethId()).equals(currentHospitalId)) currentHospitalDoctorList.add(doctor);
            }
            // Parsing runs before setSpecialitySpinner so that specialityList is full when that
            // adapter is built. It also fills the doctor spinner for the first speciality.
            parseSpecialities(speciality);
        }
        // Hospital bookings list every parsed speciality here; any other type shows the speciality
        // extra as its only item.
        setSpecialitySpinner();

        // The header shows the doctor extra, the same value forwarded to PaymentPage as doctor.
        hospitalHeader.setText(getIntent().getStringExtra("doctor"));
        // The condition box gets the symptoms text exactly as received, including its leading
        // comma.
        patientConditionInput.setText(getIntent().getStringExtra("symptomsdata"));
        // The first comma is removed and the rest is split on commas. For example, ",fever,cough"
        // becomes the items "fever" and "cough". Bookings made without symptoms have none.
        String symptomesdata= getIntent().hasExtra("symptomsdata") ? getIntent().getStringExtra("symptomsdata").replaceFirst(",", "") : "";
        selectTimeBlock =findViewById(R.id.select_time_data);
        // Copying the Arrays.asList result into a new ArrayList gives the adapter a resizable
        // list.
        ArrayList<String> items = new ArrayList<String>(Arrays.asList(symptomesdata.split(",")));
        Systom_Data_Adapter dataAdapter=new Systom_Data_Adapter(this, items,"0");
        symptomList.setAdapter(dataAdapter);

        timeText= findViewById(R.id.select_time);
        // The picker opens at the current hour and minute in 12-hour mode (the false argument).
        // Seconds can be chosen, but the label below shows only hours and minutes.
        selectTimeBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        BookAppointmentActivity.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        false
                );
                tpd.setThemeDark(false);
                tpd.vibrate(false);
                tpd.dismissOnPause(false);
                tpd.enableSeconds(true);
                tpd.show(getFragmentManager(), "Timepickerdialog");

                // This listener is set after show and replaces the activity passed to newInstance,
                // whose onTimeSet is empty. All time formatting therefore happens here.
                tpd.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog timePickerDialog, int hour, int minute, int secondOfMinute) {

                        boolean pm;

                        if (hour >= 12) {
                            pm = true;
                        } else {
                            pm = false;
                        }
                        // Hours become 12-hour values: 0 gives 12 AM, 12 gives 12 PM, and 15 with
                        // minute 5 gives "03:05 PM". Seconds are dropped.
                        timeText.setText(String.format("%02d:%02d %s", (hour == 12 || hour == 0) ? 12:hour % 12, minute,pm ? "PM" : "AM"));
                    }
                });

            }
        });


    }


    /**
     * Left empty on purpose: the time chosen in the dialog is applied by the listener attached in
     * onCreate.
     */
    @Override
    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
    }

    //    Creates Doctor Drop Down Items specific to the selected speciality from speciality spinner.
    private void setDoctorSpinner(boolean first) {

        ArrayAdapter<String> doctorSpecificAdapter =
                new ArrayAdapter<>(
                        this, R.layout.doctor_spinner_item, android.R.id.text1
                );
        doctorSpecificAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        doctorSpinner.setAdapter(doctorSpecificAdapter);
        boolean doctorFound = false;
        // With first set to true, the name comes from specialityList, which must then hold at
        // least one entry. Otherwise the spinner's current selection is used.
        String selectedSpeciality = first ? specialityList.get(0).getName() : specialitySpinner.getSelectedItem().toString();
        for (int i = 0; i < currentHospitalDoctorList.size(); i++) {
            // The match ignores case and looks for a substring, so a selected "Cardiology" matches
            // a doctor listed as "Pediatric Cardiology" or "cardiology, medicine".
            if (currentHospitalDoctorList.get(i).getSpeciality().toLowerCase().contains(selectedSpeciality.toLowerCase())) {
                doctorSpecificAdapter.add(currentHospitalDoctorList.get(i).getdName());
                doctorFound = true;
            }
        }
        // If nothing matches, the single item Any Doctor is added, so the spinner is never left
        // empty after this method.
        if (!doctorFound || currentHospitalDoctorList.size() == 0) {
            doctorSpecificAdapter.add("Any Doctor");
        }
        doctorSpecificAdapter.notifyDataSetChanged();
    }

    /**
     * A new adapter is built on each call. Later speciality changes reach setDoctorSpinner(false)
     * through the listener registered in setReferences.
     */
    private void setSpecialitySpinner() {

        ArrayAdapter<String> specialityAdapter =
                new ArrayAdapter<>(
                        this,
                        R.layout.speciality_spinner_item,
                        android.R.id.text1
                );
        specialityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialitySpinner.setAdapter(specialityAdapter);

        if (bookingType.equalsIgnoreCase("hospital")) {
            for (int i = 0; i < specialityList.size(); i++) {
                specialityAdapter.add(specialityList.get(i).getName());
            }
        } else {
            specialityAdapter.add(speciality);
        }

        specialityAdapter.notifyDataSetChanged();

    }

    //        Get references of all of the xml views we will need
    private void setReferences() {
        specialitySpinner = findViewById(R.id.speciality_spinner);
        doctorSpinner = findViewById(R.id.doctor_spinner);
        hospitalHeader = findViewById(R.id.hospital_header);
        dateBlock = findViewById(R.id.select_date_block);
        ageBlock = findViewById(R.id.select_age_block);
        dateHeader = findViewById(R.id.select_date_header);
        visitedRadioGroup = findViewById(R.id.visitedRadioGroup);
        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        bookingDateText = findViewById(R.id.select_date_header);
        patientNameInput = findViewById(R.id.patient_name);
        ageHeader = findViewById(R.id.your_age_header);
        patientEmailInput = findViewById(R.id.patient_email);
        patientPhoneInput = findViewById(R.id.patient_phone);
        patientConditionInput = findViewById(R.id.et_Patient_condition);
        consultLayout = findViewById(R.id.final_consult_layout);
        dateBlock.setOnClickListener(this);
        ageBlock.setOnClickListener(this);
        consultLayout.setOnClickListener(this);

        //Autofilled Booking Details
        GlobalSettings mGlobalSettings = new GlobalSettings(BookAppointmentActivity.this);
        // Name and email are prefilled from GlobalSettings so a returning user need not type them
        // again.
        String user = String.valueOf(mGlobalSettings.getUserName());
        String email = String.valueOf(mGlobalSettings.getEmail());
        String phone = String.valueOf(mGlobalSettings.getPhone());

        patientNameInput.setText(user);
        patientEmailInput.setText(email);

        // Only hospital bookings rebuild the doctor list when the speciality changes, because a
        // doctor booking has one fixed doctor.
        specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bookingType.equalsIgnoreCase("hospital")) {
                    setDoctorSpinner(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

//        Proceed for appointment

    @Override
    public void onClick(View v) {

        // Each tappable view's id selects its action. Weight and height were registered in
        // onCreate and the rest in setReferences.
        switch (v.getId()) {

            case R.id.btn_select_weight: {
                selectWeight();
                break;
            }
            case R.id.btn_select_height: {
                selectHeight();
                break;
            }
            case R.id.select_date_block: {
                showDate();
                break;
            }

            case R.id.select_age_block: {
                showAge();
                break;
            }

            case R.id.final_consult_layout: {
                takeAppointment();
                break;
            }

        }

    }

    /**
     * validateFields returns true when it finds a problem, so the booking goes ahead only when it
     * reports none. The network check and the weight and height placeholder checks follow in that
     * order.
     */
    private void takeAppointment(){
        if (!validateFields()) {


            if (Common.isNetworkAvailable(getApplicationContext())){

                if (weightText.getText().toString().equalsIgnoreCase("Select Weight")){
                    Toast.makeText(getApplicationContext(),"Please Select Weight",Toast.LENGTH_SHORT).show();
                }
                else  if(heightText.getText().toString().equalsIgnoreCase("Select Height")){
                    Toast.makeText(getApplicationContext(),"Please Select Height",Toast.LENGTH_SHORT).show();
                }else {
                    // get selected radio button from radioGroup
                    int selectedGenderId = genderRadioGroup.getCheckedRadioButtonId();
                    // A gender must be checked, because genderRadioButton's text is read below and
                    // no view matches when nothing is checked.
                    genderRadioButton = findViewById(selectedGenderId);

                    Intent i = new Intent(BookAppointmentActivity.this, PaymentPage.class);
                    // Doctor, fee and speciality details are copied unchanged from the incoming
                    // intent; the extras after them come from the form's current contents.
                    i.putExtra("fees", getIntent().getStringExtra("fees"));
                    i.putExtra("name", getIntent().getStringExtra("name"));
                    i.putExtra("qulification", getIntent().getStringExtra("qulification"));
                    i.putExtra("exp", getIntent().getStringExtra("exp"));
                    i.putExtra("email", getIntent().getStringExtra("email"));
                    i.putExtra("doctor", getIntent().getStringExtra("doctor"));
                    // The order id is built as in bookAppointment: the user id, then a number.
                    orderId = new GlobalSettings(this).getUserId() + getRandomNumber();
                    // For example, user id 15 and the number 342 give the order id "15342".
                    i.putExtra("orderid", orderId);
                    i.putExtra("speciality", getIntent().getStringExtra("speciality"));
                    // These are the displayed texts, for example "5/3/" plus the year, "20
                    // years" or "72 kg", not parsed numbers.
                    i.putExtra("date", bookingDateText.getText().toString());
                    i.putExtra("time", timeText.getText().toString());
                    i.putExtra("weight", weightText.getText().toString());
                    i.putExtra("height", heightText.getText().toString());
                    i.putExtra("pname", patientNameInput.getText().toString());
                    i.putExtra("age",ageHeader.getText().toString());
                    i.putExtra("gender",genderRadioButton.getText().toString());
                    i.putExtra("p_email", patientEmailInput.getText().toString());
                    i.putExtra("mobileno", patientPhoneInput.getText().toString());
                    i.putExtra("systoms", patientConditionInput.getText().toString());
                    startActivity(i);
                }
            } else {
                Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
            }
        }
    }

    /**
     * The request is added to a new queue and the progress dialog is shown just before it is sent;
     * the success listener closes that dialog.
     */
    private void bookAppointment() {
        /*
        We use Volley for network operations.
         */

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.appointments.example/v4/appointment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response body brings up the success message and any other body
                        // the failure message; both use the same snackbar helper.
                        if (response.isEmpty()) {


                            Common.showNoInternetSnackBar(coordinatorLayout, "Booking placed successfully !");

                        } else {
                            Common.showNoInternetSnackBar(coordinatorLayout, "Something went wrong !");
                        }

                        // The patient fields are cleared whichever message was shown.
                        patientNameInput.setText("");
                        patientEmailInput.setText("");
                        patientPhoneInput.setText("");
                        patientConditionInput.setText("");

                        // This PaymentPage intent carries only the forwarded details and orderId,
                        // not the patient's form values.
                        progress.dismiss();
                        Intent i = new Intent(BookAppointmentActivity.this, PaymentPage.class);
                        i.putExtra("fees", getIntent().getStringExtra("fees"));
                        i.putExtra("name", getIntent().getStringExtra("name"));
                        i.putExtra("qulification", getIntent().getStringExtra("qulification"));
                        i.putExtra("exp", getIntent().getStringExtra("exp"));
                        i.putExtra("email", getIntent().getStringExtra("email"));
                        i.putExtra("doctor", getIntent().getStringExtra("doctor"));
                        i.putExtra("orderid", orderId);
                        i.putExtra("speciality", getIntent().getStringExtra("speciality"));
                        startActivity(i);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams to build the form-encoded body of the POST, so the form
                // is read at send time.
                GlobalSettings mGlobalSettings = new GlobalSettings(BookAppointmentActivity.this);
                String userId = String.valueOf(mGlobalSettings.getUserId());

                String randomNum = getRandomNumber();
                // A fresh random part is drawn here, so this orderId is set before onResponse
                // forwards it to PaymentPage.
                orderId = userId + randomNum;
                String docName = getIntent().getStringExtra("doctor");
                String hosp = hospitalHeader.getText().toString();
                // Both the visited and gender groups must have a checked button; their labels are
                // sent as the answers.
                int selectedVisitedId = visitedRadioGroup.getCheckedRadioButtonId();
                int selectedGenderId = genderRadioGroup.getCheckedRadioButtonId();
                visitedRadioButton = findViewById(selectedVisitedId);
                genderRadioButton = findViewById(selectedGenderId);
                String visitChecked = visitedRadioButton.getText().toString();
                appointmentDate = bookingDateText.getText().toString();
                String patName = patientNameInput.getText().toString();
                String patAge = ageHeader.getText().toString();
                String patGender = genderRadioButton.getText().toString();
                String patEmail = patientEmailInput.getText().toString();
                String patMobile = patientPhoneInput.getText().toString();
                String patCondition = patientConditionInput.getText().toString();
                String docEmail =mGlobalSettings.getEmail();

                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("order_id", orderId);
                params.put("doctor", docName);
                params.put("hospital", hosp);
                params.put("visited_before", visitChecked);

                // The date parameter is the current day with zero-padded day and month, for
                // example 05/03/ followed by the four-digit year.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String strDate = sdf.format(new Date());
                params.put("date", strDate);
                Log.e("Date", strDate);
                params.put("patient_name", patName);
                params.put("patient_age", patAge);
                params.put("patient_gender", patGender);
                params.put("patient_email", patEmail);
                params.put("patient_mobile", patMobile);
                params.put("patient_condition", patCondition);
                params.put("speciality", getIntent().getStringExtra("speciality"));

                params.put("booking_type", bookingType);
                // ago_time is the current time in epoch milliseconds, taken when the body is
                // built.
                params.put("ago_time", "" + new Date().getTime());
                params.put("doc_status", "0");
                Log.e("email", getIntent().getStringExtra("email"));
                // The doctor's email comes from the incoming email extra.
                params.put("doc_email", getIntent().getStringExtra("email"));


                return params;
            }
        };

        progress = ProgressDialog.show(this, "", "loading...");
        requestQueue.add(stringRequest);
    }

    //    Generates the random part of the order id
    private String getRandomNumber() {
        Random rand = new Random();
        Set<Integer> generatedNumbers = new HashSet<>();

        int n = rand.nextInt(10000);
        generatedNumbers.add(n);

        return String.valueOf(n);
    }

    //    Validates input fields
    private boolean validateFields() {

        boolean error = Validations.isEmpty(patientNameInput,
                patientEmailInput,
                patientPhoneInput);
        if (!error) {
            error = !Validations.hasExactLength(10, patientPhoneInput);
        }
        // An age still showing the placeholder counts as an error and puts an error mark on the
        // header.
        if (ageHeader.getText().equals("Select age")) {
            ageHeader.setError("Select Age !");
            error = true;
        }

        // Because of the else-if, the height is checked only when the weight check passes, so at
        // most one of the two toasts appears.
        if(weightText.getText().toString().equalsIgnoreCase("Select your Weight")){
            Toast.makeText(getApplicationContext(),"Select Your Weight",Toast.LENGTH_SHORT).show();
            error = true;
        }
        else  if (heightText.getText().toString().equalsIgnoreCase("Select Your Height")){
            Toast.makeText(getApplicationContext(),"Select Your Height",Toast.LENGTH_SHORT).show();
            error = true;
        }

        return error;
    }

    /**
     * Writes the picked date as day/month/year without padding. The month index is 0-based, so day
     * 5 with month index 2 becomes "5/3/" plus the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // called when the user sets a date in the dialog.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            String year = String.valueOf(selectedYear);
            String month = String.valueOf(selectedMonth + 1);
            String day = String.valueOf(selectedDay);
            final TextView dateText = findViewById(R.id.select_date_header);
            dateText.setText(day + "/" + month + "/" + year);
            // Clears the error mark on the date header once a date has been picked.
            dateHeader.setError(null);
        }
    };

    /**
     * The dialog opens on today's date in the default time zone. Because it cannot be cancelled,
     * back or outside taps do not close it; only its own buttons do.
     */
    private void showDate() {
        /*
         Showing the calender with current date as the default.
         */

        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(this,
                R.style.InstantTheme, datePickerListener, year, month, day);

        dialog.setCancelable(false);
        dialog.setTitle("Select the date");
        dialog.show();
    }

    /**
     * Unlike weight and height, the age picker always starts at 20 and does not remember the last
     * value. It allows ages from 0 to 100.
     */
    private void showAge() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Select your age");
        dialog.setContentView(R.layout.age_picker_dialog);
        Button setButton = dialog.findViewById(R.id.btn_set_date);
        final NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        picker.setMaxValue(100);
        picker.setMinValue(0);
        picker.setValue(20);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Produces text such as "20   years", three spaces included, which is the value
                // forwarded to PaymentPage and posted as patient_age.
                ageHeader.setText(String.valueOf(picker.getValue()) + "   years");
                ageHeader.setTextColor(Color.parseColor("#000000"));

                dialog.dismiss();
                ageHeader.setError(null);
            }
        });
        dialog.show();

    }

    /**
     * Left empty: each picker's value is read only when its Set button is pressed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }


    //        Parses specialities
    private void parseSpecialities(String response) {
        specialityList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);
                SpecialityModel speciality = new SpecialityModel();
                speciality.setId(object.getInt("sid"));
                speciality.setName(object.getString("sname"));
                specialityList.add(speciality);
            }
            // The doctor spinner is filled once, after the whole array is parsed, using the first
            // speciality.
            setDoctorSpinner(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this screen; the result still comes from the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
