/*
 * Collects a health insurance or bank loan request and posts it to a server with Volley. onCreate
 * inflates a family-members dialog once, looks up its views and the activity's, fills every
 * spinner from lists built in code, and shows or hides the loan fields according to the
 * "form_type" intent extra. In the dialog, checkbox listeners keep one Boolean flag per member.
 * Its save button checks age gaps, writes memberAges, the child genders and the summary text, and
 * records the outcome in membersRejected. The submit click checks required fields, then
 * membersRejected, then network, and only then builds the POST, whose parameters are read from the
 * fields, flags and memberAges when Volley sends it.
 */
package com.garnozo.com.material.insurance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garnozo.com.R;
import com.garnozo.com.helpers.Common;
import com.garnozo.com.helpers.GlobalSettings;
import com.garnozo.com.helpers.Validations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves as the click listener for the submit block, the family members block, the members
 * scroller and the dialog close icon, and onClick tells them apart by view id. The NumberPicker
 * listener interface is implemented with an empty body.
 */
public class GetInsuranceActivity extends AppCompatActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private static final String TAG = "GetInsuranceActivity";

    private CoordinatorLayout coordinatorLayout;
    /**
     * Age and child gender spinners belong to the members dialog and are looked up through
     * membersDialogView. The income, title and employment spinners belong to the activity layout.
     * setReferences assigns all of them before any adapter is attached.
     */
    Spinner annualIncomeSpinner, mrMrsSpinner, selfAgeSpinner, spouseAgeSpinner, son1AgeSpinner, son2AgeSpinner, son3AgeSpinner, son4AgeSpinner, fatherAgeSpinner, motherAgeSpinner, motherInLawAgeSpinner, fatherInLawAgeSpinner, grandFatherAgeSpinner, grandMotherAgeSpinner, son1GenderSpinner, son2GenderSpinner, son3GenderSpinner, son4GenderSpinner;
    RelativeLayout getInsuranceLayout, selectFamilyMembersBlock, moreMembersBlock, companyNameBlock;
    HorizontalScrollView membersHorizontalScroll;
    TextView familyMembersValue, locationValue;
    ScrollView membersScrollView, formScrollView;
    LinearLayout moreMembersLayout;
    EditText phoneValue, emailValue;
    /**
     * Inflated once in onCreate and reused by every opening of membersDialog, so checkbox ticks,
     * spinner choices and the expanded or collapsed state of the more-members section carry over
     * from one opening to the next.
     */
    View membersDialogView;
    CheckBox selfMemberCheckBox, spouseMemberCheckBox, son1MemberCheckBox, son2MemberCheckBox, son3MemberCheckBox,son4MemberCheckBox,fatherMemberCheckBox,motherMemberCheckBox,motherInLawMemberCheckBox,fatherInLawMemberCheckBox,grandFatherMemberCheckBox,grandMotherMemberCheckBox;
    /**
     * userMobile, userEmail and userCity are read from GlobalSettings in setDefaultValues and sent
     * unchanged as user_mobile, user_email and user_city, separately from what is typed in the
     * phone and email fields. providerName and formType come from the intent extras in onCreate.
     */
    String userMobile,userEmail,userCity,providerName,userCompanyName,employmentType,formType,desiredLoanAmount,incomeMonthly,availEmi;
    private ProgressDialog progress;
    AlertDialog membersDialog;
    ImageView dialogCloseIcon;
    RadioGroup availEmiGroup;
    RadioButton availEmiYesButton;
    TextInputEditText fullNameEdit,companyNameEdit,desiredLoanAmountEdit,incomeMonthlyEdit;
    Spinner employmentTypeSpinner;
    /**
     * One flag per member, kept in step with the dialog checkboxes by their change listeners and
     * by showSelectMembersDialog. saveFormToServer sends each flag as "true" or "false". Only
     * selfInsured starts true.
     */
    Boolean selfInsured,spouseInsured,son1Insured,son2Insured,son3Insured,son4Insured,fatherInsured,motherInsured,fatherInLawInsured,motherInLawInsured,grandFatherInsured,grandMotherInsured;
    /**
     * Start as "Male" and are replaced by the spinner text, "Son" or "Daughter", on every press of
     * the dialog's save button, whether or not the age checks pass.
     */
    String son1Gender,son2Gender,son3Gender,son4Gender;
    /**
     * Age text sent for each member, keyed by "Self", "Spouse", "Son1" to "Son4", "Father",
     * "Mother", "MotherInLaw", "FatherInLaw", "GrandFather" and "GrandMother". setDefaultValues
     * fills every key, so the lookups in getParams always find an entry, and the save handler
     * overwrites them.
     */
    HashMap<String,String> memberAges;
    /**
     * Source lists for the spinner adapters. Each builder method fills its list only while it is
     * empty, so building twice does not duplicate entries.
     */
    private List<String> annualIncomeList = new ArrayList<>();
    private List<String> mrMrsList = new ArrayList<>();
    private List<String> selfAgeList = new ArrayList<>();
    private List<String> sonAgeList = new ArrayList<>();
    private List<String> employmentTypeList = new ArrayList<>();
    private List<String> fatherMotherAgeList = new ArrayList<>();
    private List<String> grandFatherMotherList = new ArrayList<>();
    private List<String> sonOrDaughterList = new ArrayList<>();
    /**
     * Elapsed-realtime time of the last accepted opening of the members dialog. The three opening
     * paths in onClick share it, so one 1000 ms window covers all of them together.
     */
    private long mLastClickTime = 0;
    /**
     * Whether the last save of the members dialog failed its age checks.
     */
    private boolean membersRejected = false;
    /**
     * Numeric child ages used only by the parent-to-child gap check. The save handler sets them,
     * and an entry that is not a number becomes 1.
     */
    int son1Age = 1, son2Age = 1, son3Age = 1, son4Age = 1;
    RelativeLayout desiredLoanAmountBlock,incomeMonthlyBlock,emiBlock;
    /**
     * Submit label, set to "Get Loan" or "Get Insurance" by setVisibilityForLoan.
     */
    TextView insuranceOrLoanButton;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_insurance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Self is the only member preselected: showSelectMembersDialog ticks the self checkbox
        // while this flag is true.
        selfInsured = true;
        spouseInsured = false;
        son1Insured = false;
        son2Insured = false;
        son3Insured = false;
        son4Insured = false;
        fatherInsured = false;
        motherInsured = false;
        fatherInLawInsured = false;
        motherInLawInsured = false;
        grandFatherInsured = false;
        grandMotherInsured = false;
        son1Gender = "Male";
        son2Gender = "Male";
        son3Gender = "Male";
        son4Gender = "Male";
        // Must exist before setDefaultValues runs, because that method writes the default entry
        // for every member.
        memberAges = new HashMap<>();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // The dialog view has to be inflated before setReferences, which finds the member
        // checkboxes, the age and gender spinners and the close icon inside it. A null parent
        // means no parent layout params are applied during inflation.
        membersDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_family_members_insurance,null);
        membersDialog = new AlertDialog.Builder(this).create();
        membersDialog.setView(membersDialogView);
        // Back press and outside touches do not close the dialog, so it leaves the screen only
        // through the close icon or a save that passes every check.
        membersDialog.setCancelable(false);

        // Has to run before setDefaultValues, which reads availEmiYesButton, writes locationValue,
        // phoneValue and emailValue, and attaches adapters to the dialog spinners found here.
        setReferences();
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The company or bank name is sent under a key that depends on the form type. formType
            // selects the loan or insurance layout, the required fields, the URL and the extra
            // parameters.
            providerName = bundle.getString("insurance_company_name");
            formType = bundle.getString("form_type");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Builds the age lists and fills the dialog spinners. It runs before the income,
        // employment and title spinners are filled below, and each of those list builders runs
        // before the spinner that copies it.
        setDefaultValues(); // To initialize default values.
        setAnnualIncomeList();
        setEmploymentTypeList();
        setmrMrsList();
        setEmploymentTypeSpinner();
        setAnnualIncomeSpinner();
        setMrMrsSpinner();
        // Runs after setReferences so that the loan blocks and the submit label it changes are
        // already found.
        setVisibilityForLoan();
    }

    // To change visibility of desired loan amount, income etc if request is for loan
    private void setVisibilityForLoan(){
        // The comparison ignores case, so "loan" or "LOAN" also shows the loan amount, monthly
        // income and EMI blocks. Any other value hides them. onClick and saveFormToServer use the
        // same test to pick required fields, the URL and the loan-only parameters.
        if(formType.equalsIgnoreCase("Loan")){
            desiredLoanAmountBlock.setVisibility(View.VISIBLE);
            incomeMonthlyBlock.setVisibility(View.VISIBLE);
            emiBlock.setVisibility(View.VISIBLE);
            insuranceOrLoanButton.setText("Get Loan");
        }
        else {
            desiredLoanAmountBlock.setVisibility(View.GONE);
            incomeMonthlyBlock.setVisibility(View.GONE);
            emiBlock.setVisibility(View.GONE);
            insuranceOrLoanButton.setText("Get Insurance");
        }
    }

    // To set Age of self in spinner
    private void setSelfAgeSpinner(){
        // Adding items after setAdapter is enough because ArrayAdapter notifies its views on add
        // by default. The first item, "18", becomes the initial selection and matches the default
        // "Self" entry in memberAges.
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        selfAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < selfAgeList.size(); i++) {
            age_adapter.add(selfAgeList.get(i));
        }
    }

    // To set Age of spouse in spinner
    private void setSpouseAgeSpinner(){
        // Spouse uses the same 18 to 100 list as self, so its initial selection "18" matches the
        // default "Spouse" entry.
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        spouseAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < selfAgeList.size(); i++) {
            age_adapter.add(selfAgeList.get(i));
        }
    }

    // To set Age of Son 1 in spinner
    private void setSon1AgeSpinner(){
        // Gets 18 entries: "3-12 Months" at position 0, then 1 to 17. The same list backs all four
        // child age spinners.
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        son1AgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < sonAgeList.size(); i++) {
            age_adapter.add(sonAgeList.get(i));
        }
    }

    // To set Age of Son 2 in spinner
    private void setSon2AgeSpinner(){
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        son2AgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < sonAgeList.size(); i++) {
            age_adapter.add(sonAgeList.get(i));
        }
    }

    // To set Age of Son 3 in spinner
    private void setSon3AgeSpinner(){
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        son3AgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < sonAgeList.size(); i++) {
            age_adapter.add(sonAgeList.get(i));
        }
    }

    // To set Age of Son 4 in spinner
    private void setSon4AgeSpinner(){
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        son4AgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < sonAgeList.size(); i++) {
            age_adapter.add(sonAgeList.get(i));
        }
    }

    // To set Age of father in spinner
    private void setFatherSpinner(){
        // Gets 61 entries, 40 to 100. The mother and both in-law spinners use the same list.
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        fatherAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < fatherMotherAgeList.size(); i++) {
            age_adapter.add(fatherMotherAgeList.get(i));
        }
    }

    // To set Age of mother in spinner
    private void setMotherSpinner(){
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        motherAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < fatherMotherAgeList.size(); i++) {
            age_adapter.add(fatherMotherAgeList.get(i));
        }
    }

    // To set Age of mother-in-law in spinner
    private void setMotherInLawSpinner() {
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        motherInLawAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < fatherMotherAgeList.size(); i++) {
            age_adapter.add(fatherMotherAgeList.get(i));
        }
    }

    // To set Age of father-in-law in spinner
    private void setFatherInLawSpinner() {
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        fatherInLawAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < fatherMotherAgeList.size(); i++) {
            age_adapter.add(fatherMotherAgeList.get(i));
        }
    }

    // To set Age of grand father in spinner
    private void setGrandFatherSpinner(){
        // Gets 43 entries, 58 to 100, shared with the grandmother spinner.
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        grandFatherAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < grandFatherMotherList.size(); i++) {
            age_adapter.add(grandFatherMotherList.get(i));
        }
    }

    // To set Age of grand mother in spinner
    private void setGrandMotherSpinner(){
        ArrayAdapter<String> age_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_center_gravity_item, android.R.id.text1);
        grandMotherAgeSpinner.setAdapter(age_adapter);
        for (int i = 0; i < grandFatherMotherList.size(); i++) {
            age_adapter.add(grandFatherMotherList.get(i));
        }
    }

    // To set Son/Daughter choice of 1st child in spinner
    private void setSonDaughterSpinner1(){
        // Uses insurance_spinner_item rather than the centred layout of the age spinners. "Son" at
        // position 0 is the initial choice, and the save handler copies whichever text is selected
        // into son1Gender.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        son1GenderSpinner.setAdapter(genderAdapter);
        for (int i = 0; i < sonOrDaughterList.size(); i++) {
            genderAdapter.add(sonOrDaughterList.get(i));
        }
    }

    // To set Son/Daughter choice of 2nd child in spinner
    private void setSonDaughterSpinner2(){
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        son2GenderSpinner.setAdapter(genderAdapter);
        for (int i = 0; i < sonOrDaughterList.size(); i++) {
            genderAdapter.add(sonOrDaughterList.get(i));
        }
    }

    // To set Son/Daughter choice of 3rd child in spinner
    private void setSonDaughterSpinner3(){
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        son3GenderSpinner.setAdapter(genderAdapter);
        for (int i = 0; i < sonOrDaughterList.size(); i++) {
            genderAdapter.add(sonOrDaughterList.get(i));
        }
    }

    // To set Son/Daughter choice of 4th child in spinner
    private void setSonDaughterSpinner4(){
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        son4GenderSpinner.setAdapter(genderAdapter);
        for (int i = 0; i < sonOrDaughterList.size(); i++) {
            genderAdapter.add(sonOrDaughterList.get(i));
        }
    }

    // To set visibility of get insurance button depending on keypad visibility
    private void setGetInsuranceVisibility() {
        final View rootView = findViewById(R.id.root_view_insurance);
        // The listener is called after every global layout pass and is never removed, so the check
        // repeats each time the window layout changes, for example when the soft keyboard opens or
        // closes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // heightDiff is how much shorter this view is than the window's root view, and a
                // soft keyboard makes that gap grow. If Common.dpToPx returned 600 for 200, a gap
                // of 800 px would hide the submit block and a gap of 100 px would show it again.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > Common.dpToPx(getApplicationContext(), 200)) { // if more than 200 dp,
                    getInsuranceLayout.setVisibility(View.GONE);
                } else {
                    getInsuranceLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // To set default values of age-wise spinners including self, spouse, father, sons etc.
    private void setDefaultValues() {
        // The lists are built first because the spinner setters further down copy them into
        // adapters when they run. A list built later would leave its spinners empty.
        setSelfAgeList();
        setSonAgeList();
        setGrandFatherMotherAgeList();
        setFatherMotherAgeList();
        setSonDaughterList();
        // availEmi starts from the checked state the yes button has in the layout. After that, the
        // radio group listener in setReferences keeps it updated.
        if(availEmiYesButton.isChecked()){
            availEmi = "yes";
        }
        else {
            availEmi = "no";
        }
        GlobalSettings settings = new GlobalSettings(this);
        userMobile = String.valueOf(settings.getPhone());
        userEmail = String.valueOf(settings.getEmail());
        userCity = String.valueOf(settings.getUserLocation());
        locationValue.setText(userCity);
        // A blank value or the literal text "null" leaves the phone field empty, so the user has
        // to type a number before the length check in onClick can pass.
        if(userMobile == null || userMobile.isEmpty() || userMobile.equals("null")){
            phoneValue.setText("");
        }
        else {
            String phone = userMobile;
            // A value longer than 10 characters loses its first two characters, so a 12-character
            // value keeps its last 10. An 11-character value would keep 9, and the submit click
            // checks this field with Validations.hasExactLength(10, ...).
            if (userMobile.length() > 10) {
                phone = userMobile.substring(2);
            }
            phoneValue.setText(phone);
        }
        if(userEmail == null || userEmail.isEmpty() || userEmail.equals("null")){
            emailValue.setText("");
        }
        else {
            emailValue.setText(userEmail);
        }

        // The self, spouse and child defaults equal the first entry of their spinner lists, so
        // they match what the spinners show before any save. The parent, in-law and grandparent
        // entries stay "18" until a save with one of those members ticked overwrites them.
        memberAges.put("Self", "18");
        memberAges.put("Spouse", "18");
        memberAges.put("Son1", "3-12 Months");
        memberAges.put("Son2", "3-12 Months");
        memberAges.put("Son3", "3-12 Months");
        memberAges.put("Son4", "3-12 Months");
        memberAges.put("Father", "18");
        memberAges.put("Mother", "18");
        memberAges.put("MotherInLaw", "18");
        memberAges.put("FatherInLaw", "18");
        memberAges.put("GrandFather", "18");
        memberAges.put("GrandMother", "18");

        setSelfAgeSpinner();
        setSpouseAgeSpinner();
        setSon1AgeSpinner();
        setSon2AgeSpinner();
        setSon3AgeSpinner();
        setSon4AgeSpinner();
        setSonDaughterSpinner1();
        setSonDaughterSpinner2();
        setSonDaughterSpinner3();
        setSonDaughterSpinner4();
        setFatherSpinner();
        setMotherSpinner();
        setMotherInLawSpinner();
        setFatherInLawSpinner();
        setGrandFatherSpinner();
        setGrandMotherSpinner();

        // The animation is prepared here but never started
        Animation animation = new TranslateAnimation(familyMembersValue.getLeft(), familyMembersValue.getTop(),familyMembersValue.getRight(), familyMembersValue.getBottom());
        animation.setDuration(2000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
    }

    // To prepare employment type list
    private void setEmploymentTypeList() {
        // Both this guard and the one in setmrMrsList stop repeated calls from appending a second
        // copy of the entries.
        if (employmentTypeList.size() == 0) {
            employmentTypeList.add("Self Employed");
            employmentTypeList.add("Salaried");
        }
    }

    // To prepare mr, mrs, ms list
    private void setmrMrsList() {
        if (mrMrsList.size() == 0) {
            mrMrsList.add("Mr.");
            mrMrsList.add("Ms.");
            mrMrsList.add("Mrs.");
        }
    }

    // To prepare Age list of self for spinner
    private void setSelfAgeList() {
        // Produces 83 entries, "18" through "100". Self and spouse use them, and the save handler
        // parses them with Integer.valueOf.
        if (selfAgeList.size() == 0) {
            int age = 18;
            while (age <= 100) {
                selfAgeList.add(""+age);
                age++;
            }
        }
    }

    // To prepare Age list of sons for spinner
    private void setSonAgeList() {
        if (sonAgeList.size() == 0) {
            // Position 0 is the only entry that is not a number. When Integer.valueOf fails on it,
            // the save handler turns it into age 1.
            sonAgeList.add("3-12 Months");
            int age = 1;
            while (age <= 17) {
                sonAgeList.add(""+age);
                age++;
            }
        }
    }

    // To prepare Age list of father, mother and in-laws for spinner
    private void setFatherMotherAgeList(){
        if(fatherMotherAgeList.size() == 0){
            // Produces 61 entries, "40" through "100", all plain digits, so the gap checks can
            // parse them directly.
            int age = 40;
            while (age <= 100){
                fatherMotherAgeList.add(""+age);
                age++;
            }
        }
    }

    // To prepare Age list of grand father and grand mother for spinner
    private void setGrandFatherMotherAgeList(){
        if(grandFatherMotherList.size() == 0){
            // Produces 43 entries, "58" through "100". Every grandparent age is therefore at least
            // 58.
            int age = 58;
            while (age <= 100){
                grandFatherMotherList.add(""+age);
                age++;
            }
        }
    }

    // To prepare list of sons/daughter for spinner
    private void setSonDaughterList(){
        if(sonOrDaughterList.size() == 0){
            sonOrDaughterList.add("Son");
            sonOrDaughterList.add("Daughter");
        }
    }

    private void setAnnualIncomeList() {
        // Six income bands. The selected text is sent unchanged as annual_income.
        if (annualIncomeList.size() == 0) {
            annualIncomeList.add("Upto 3 Lacs");
            annualIncomeList.add("3 to 5 Lacs");
            annualIncomeList.add("5 to 7 Lacs");
            annualIncomeList.add("7 to 10 Lacs");
            annualIncomeList.add("10 to 15 Lacs");
            annualIncomeList.add("15 Lacs+");
        }
    }

    // To show employment type in spinner
    private void setEmploymentTypeSpinner() {
        // The text "Salaried" decides whether the company block is shown, whether it is required,
        // and which employment_type and user_company_name are sent.
        final ArrayAdapter<String> employmentAdapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        employmentTypeSpinner.setAdapter(employmentAdapter);

        for (int i = 0; i < employmentTypeList.size(); i++) {
            employmentAdapter.add(employmentTypeList.get(i));
        }
    }

    // To show mr, mrs, ms in spinner
    private void setMrMrsSpinner() {
        final ArrayAdapter<String> mr_mrs_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        mrMrsSpinner.setAdapter(mr_mrs_adapter);

        for (int i = 0; i < mrMrsList.size(); i++) {
            mr_mrs_adapter.add(mrMrsList.get(i));
        }
    }

    // To show annual income in spinner
    private void setAnnualIncomeSpinner() {
        final ArrayAdapter<String> salary_adapter = new ArrayAdapter<String>(this,R.layout.insurance_spinner_item, android.R.id.text1);
        annualIncomeSpinner.setAdapter(salary_adapter);

        for (int i = 0; i < annualIncomeList.size(); i++) {
            salary_adapter.add(annualIncomeList.get(i));
        }
        salary_adapter.notifyDataSetChanged();
    }

    // Reference of the objects in layout
    private void setReferences() {
        employmentTypeSpinner = findViewById(R.id.employment_type_spinner);
        companyNameEdit = findViewById(R.id.et_company_name);
        companyNameBlock = findViewById(R.id.company_name_block);
        familyMembersValue = findViewById(R.id.family_members_value);
        // findViewById on a view returns that view itself when its own id matches, so this call
        // only marks familyMembersValue as selected.
        familyMembersValue.findViewById(R.id.family_members_value).setSelected(true);
        selectFamilyMembersBlock = findViewById(R.id.select_family_members_block);
        annualIncomeSpinner = findViewById(R.id.annual_income_spinner);
        mrMrsSpinner = findViewById(R.id.titleSpinner);
        getInsuranceLayout = findViewById(R.id.get_insurance_layout);
        fullNameEdit = findViewById(R.id.et_full_name);
        phoneValue = findViewById(R.id.phone_value);
        emailValue = findViewById(R.id.email_value);
        formScrollView = findViewById(R.id.svInsuranceForm);
        locationValue = findViewById(R.id.location_value);
        membersHorizontalScroll = findViewById(R.id.hscrollerMembers);
        desiredLoanAmountBlock = findViewById(R.id.desired_loan_amount_block);
        incomeMonthlyBlock = findViewById(R.id.income_monthly_block);
        emiBlock = findViewById(R.id.emi_block);
        insuranceOrLoanButton = findViewById(R.id.tv_insurance_or_loan_button);

        availEmiGroup = findViewById(R.id.rg_avail_emi);
        desiredLoanAmountEdit = findViewById(R.id.et_desired_loan_amount);
        incomeMonthlyEdit = findViewById(R.id.et_income_monthly);

        availEmiYesButton = findViewById(R.id.rb_yes);

        // The remaining lookups go through membersDialogView, because these widgets are in the
        // dialog layout and not in the activity's content view.
        dialogCloseIcon = membersDialogView.findViewById(R.id.ivDialogCross);
        membersScrollView = membersDialogView.findViewById(R.id.sv_members);
        selfMemberCheckBox = membersDialogView.findViewById(R.id.selfCheckBox);
        spouseMemberCheckBox = membersDialogView.findViewById(R.id.spouseCheckBox);
        son1MemberCheckBox = membersDialogView.findViewById(R.id.checkboxSon1);
        son2MemberCheckBox = membersDialogView.findViewById(R.id.checkboxSon2);
        son3MemberCheckBox = membersDialogView.findViewById(R.id.checkboxSon3);
        son4MemberCheckBox = membersDialogView.findViewById(R.id.checkboxSon4);
        fatherMemberCheckBox = membersDialogView.findViewById(R.id.fatherCheckBox);
        motherMemberCheckBox = membersDialogView.findViewById(R.id.motherCheckBox);
        motherInLawMemberCheckBox = membersDialogView.findViewById(R.id.motherInLawCheckBox);
        fatherInLawMemberCheckBox = membersDialogView.findViewById(R.id.fatherInLawCheckBox);
        grandFatherMemberCheckBox = membersDialogView.findViewById(R.id.grandFatherCheckBox);
        grandMotherMemberCheckBox = membersDialogView.findViewById(R.id.grandMotherCheckBox);
        selfAgeSpinner = membersDialogView.findViewById(R.id.spinnerSelfAge);
        spouseAgeSpinner = membersDialogView.findViewById(R.id.spinnerSpouseAge);
        son1GenderSpinner = membersDialogView.findViewById(R.id.spinnerSon1);
        son2GenderSpinner = membersDialogView.findViewById(R.id.spinnerSon2);
        son3GenderSpinner = membersDialogView.findViewById(R.id.spinnerSon3);
        son4GenderSpinner = membersDialogView.findViewById(R.id.spinnerSon4);
        son1AgeSpinner = membersDialogView.findViewById(R.id.spinnerSon1Age);
        son2AgeSpinner = membersDialogView.findViewById(R.id.spinnerSon2Age);
        son3AgeSpinner = membersDialogView.findViewById(R.id.spinnerSon3Age);
        son4AgeSpinner = membersDialogView.findViewById(R.id.spinnerSon4Age);
        fatherAgeSpinner = membersDialogView.findViewById(R.id.spinnerFatherAge);
        motherAgeSpinner = membersDialogView.findViewById(R.id.spinnerMotherAge);
        motherInLawAgeSpinner = membersDialogView.findViewById(R.id.spinnerMotherInLawAge);
        fatherInLawAgeSpinner = membersDialogView.findViewById(R.id.spinnerFatherInLawAge);
        grandFatherAgeSpinner = membersDialogView.findViewById(R.id.spinnerGrandFatherAge);
        grandMotherAgeSpinner = membersDialogView.findViewById(R.id.spinnerGrandMotherAge);
        moreMembersBlock = membersDialogView.findViewById(R.id.more_members_block);
        moreMembersLayout = membersDialogView.findViewById(R.id.moreMembersParent);
        // These four listeners all point at onClick, which uses the view id to tell the submit
        // block, the members block, the close icon and the scroller apart.
        getInsuranceLayout.setOnClickListener(this);
        selectFamilyMembersBlock.setOnClickListener(this);
        dialogCloseIcon.setOnClickListener(this);
        membersHorizontalScroll.setOnClickListener(this);
        annualIncomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        employmentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its first selection after layout, so the company block is
                // hidden from the start while "Self Employed" at position 0 is selected. The block
                // shows only while "Salaried" is chosen, and only then does onClick require the
                // company name.
                if(parent.getSelectedItem().equals("Salaried")){
                    companyNameBlock.setVisibility(View.VISIBLE);
                }
                else {
                    companyNameBlock.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        availEmiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_no and rb_yes change availEmi. Any other checked id, such as -1 when the
                // group is cleared, leaves the previous value in place.
                switch (checkedId) {
                    case R.id.rb_no:
                        availEmi = "no";
                        break;
                    case R.id.rb_yes:
                        availEmi = "yes";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_insurance_layout:
                // The fields passed to Validations.isEmpty depend on the form type. Name and email
                // are always passed, and for loans the desired amount and monthly income are
                // passed too.
                boolean isError = false;
                if(formType.equalsIgnoreCase("Loan")){
                    isError = Validations.isEmpty(fullNameEdit, emailValue, desiredLoanAmountEdit, incomeMonthlyEdit);
                }
                else {
                    isError = Validations.isEmpty(fullNameEdit, emailValue);
                }
                // isShown is true only while the block and all its ancestors are visible. The
                // employment spinner listener limits that to the "Salaried" choice.
                if (companyNameBlock.isShown() && Validations.isEmpty(companyNameEdit)){
                    isError = true;
                }
                if (!isError){
                    // The phone length check runs only when the empty-field checks reported no
                    // error. Either failure stops the submit before the member check.
                    isError = !Validations.hasExactLength(10, phoneValue);
                }
                if (isError) {
                    return;
                }
                // A member selection that failed its age checks is not sent; the dialog opens
                // again so it can be put right.
                if (membersRejected) {
                    showSelectMembersDialog();
                    return;
                }
                callPostApiToSaveForm();
                break;
            case R.id.hscrollerMembers:
                // Ignores a tap within 1000 ms of the last accepted opening. After an opening at
                // 5000 ms, a tap at 5600 ms returns early and a tap at 6100 ms opens the dialog
                // again. The time is stored after the dialog is shown, and ignored taps do not
                // move it.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                showSelectMembersDialog();
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            case R.id.ivDialogCross:
                // Closes without saving. Flags already changed by the checkbox listeners stay
                // changed, while memberAges, the genders, membersRejected and the summary text
                // keep their last saved values.
                membersDialog.dismiss();
                break;
            case R.id.family_members_value:
                // Uses the same 1000 ms window as the scroller, through the shared mLastClickTime.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                showSelectMembersDialog();
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            case R.id.select_family_members_block:
                // Uses the same shared debounce window as the other two opening paths.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                showSelectMembersDialog();
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
        }
    }

    // To show Dialog while clicking on select family members
    private void showSelectMembersDialog(){
        // Brings the flags into line with the checkboxes before the dialog is shown. For self the
        // direction is reversed: while selfInsured is true, the flag ticks the checkbox.
        if(selfInsured){
            selfMemberCheckBox.setChecked(true);
            selfInsured = true;
        }
        else {
            selfInsured = false;
        }
        if(spouseMemberCheckBox.isChecked()){
            spouseInsured = true;
        }
        else {
            spouseInsured = false;
        }
        if(son1MemberCheckBox.isChecked()){
            son1Insured = true;
        }
        else {
            son1Insured = false;
        }
        if(son2MemberCheckBox.isChecked()){
            son2Insured = true;
        }
        else {
            son2Insured = false;
        }
        if(son3MemberCheckBox.isChecked()){
            son3Insured = true;
        }
        else {
            son3Insured = false;
        }
        if(son4MemberCheckBox.isChecked()){
            son4Insured = true;
        }
        else {
            son4Insured = false;
        }
        // The parent, in-law and grandparent flags are read back from the checkboxes only while
        // the more-members section is expanded. When it is collapsed, they keep the values their
        // checkbox listeners last set.
        if(moreMembersLayout.getVisibility() == View.VISIBLE){
            if(fatherMemberCheckBox.isChecked()){
                fatherInsured = true;
            }
            else {
                fatherInsured = false;
            }
            if(motherMemberCheckBox.isChecked()){
                motherInsured = true;
            }
            else {
                motherInsured = false;
            }
            if(motherInLawMemberCheckBox.isChecked()){
                motherInLawInsured = true;
            }
            else {
                motherInLawInsured = false;
            }
            if(fatherInLawMemberCheckBox.isChecked()){
                fatherInLawInsured = true;
            }
            else {
                fatherInLawInsured = false;
            }
            if(grandFatherMemberCheckBox.isChecked()){
                grandFatherInsured = true;
            }
            else {
                grandFatherInsured = false;
            }
            if(grandMotherMemberCheckBox.isChecked()){
                grandMotherInsured = true;
            }
            else {
                grandMotherInsured = false;
            }
        }
        // Every opening installs a new save listener, and it replaces the previous one because a
        // view holds a single click listener.
        membersDialogView.findViewById(R.id.saveMemberSelected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean canProceed = true;
                // The selections are written into memberAges before any check runs, so a refused
                // save still leaves its ages stored. membersRejected then keeps the submit click
                // from sending them until a save passes.
                String selfAge = selfAgeSpinner.getSelectedItem().toString();
                String spouseAge = spouseAgeSpinner.getSelectedItem().toString();
                String son1Age = son1AgeSpinner.getSelectedItem().toString();
                String son2Age = son2AgeSpinner.getSelectedItem().toString();
                String son3Age = son3AgeSpinner.getSelectedItem().toString();
                String son4Age = son4AgeSpinner.getSelectedItem().toString();
                memberAges.put("Self",selfAge);
                memberAges.put("Spouse",spouseAge);
                memberAges.put("Son1",son1Age);
                memberAges.put("Son2",son2Age);
                memberAges.put("Son3",son3Age);
                memberAges.put("Son4",son4Age);
                try {
                    // Integer.valueOf throws NumberFormatException on "3-12 Months", so that
                    // choice is stored as 1. Every other child entry is a number from 1 to 17.
                    GetInsuranceActivity.this.son1Age = Integer.valueOf(son1Age);
                } catch (Exception e) {
                    GetInsuranceActivity.this.son1Age = 1;
                    e.printStackTrace();
                }
                try {
                    GetInsuranceActivity.this.son2Age = Integer.valueOf(son2Age);
                } catch (Exception e) {
                    GetInsuranceActivity.this.son2Age = 1;
                    e.printStackTrace();
                }
                try {
                    GetInsuranceActivity.this.son3Age = Integer.valueOf(son3Age);
                } catch (Exception e) {
                    GetInsuranceActivity.this.son3Age = 1;
                    e.printStackTrace();
                }
                try {
                    GetInsuranceActivity.this.son4Age = Integer.valueOf(son4Age);
                } catch (Exception e) {
                    GetInsuranceActivity.this.son4Age = 1;
                    e.printStackTrace();
                }
                // Ages of parents, in-laws and grandparents are saved and checked whenever one of
                // them is ticked, with the more-members section expanded or not. Otherwise
                // memberAges keeps the earlier or default values for them.
                if(fatherInsured || motherInsured || motherInLawInsured || fatherInLawInsured || grandFatherInsured || grandMotherInsured){
                    String fatherAge = fatherAgeSpinner.getSelectedItem().toString();
                    String motherAge = motherAgeSpinner.getSelectedItem().toString();
                    String motherInLawAge = motherInLawAgeSpinner.getSelectedItem().toString();
                    String fatherInLawAge = fatherInLawAgeSpinner.getSelectedItem().toString();
                    String grandFatherAge = grandFatherAgeSpinner.getSelectedItem().toString();
                    String grandMotherAge = grandMotherAgeSpinner.getSelectedItem().toString();
                    memberAges.put("Father",fatherAge);
                    memberAges.put("Mother",motherAge);
                    memberAges.put("MotherInLaw",motherInLawAge);
                    memberAges.put("FatherInLaw",fatherInLawAge);
                    memberAges.put("GrandFather",grandFatherAge);
                    memberAges.put("GrandMother",grandMotherAge);
                    // A grandparent must be at least 36 years older than self and 18 older than
                    // the father or either in-law. For example, grandfather 58 and self 25 give
                    // 33, below 36, so the save is refused. These parses succeed because the
                    // spinners hold only digits, and every rule runs even after one fails.
                    if(grandFatherInsured && selfInsured && (Integer.valueOf(grandFatherAge) - Integer.valueOf(selfAge) < 36)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand Father and you is low.");
                        canProceed = false;
                    }
                    if(grandFatherInsured && fatherInsured && (Integer.valueOf(grandFatherAge) - Integer.valueOf(fatherAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand father and your Father is low.");
                        canProceed = false;
                    }
                    if(grandFatherInsured && fatherInLawInsured && (Integer.valueOf(grandFatherAge) - Integer.valueOf(fatherInLawAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand father and your Father-in-Law is low.");
                        canProceed = false;
                    }
                    if(grandFatherInsured && motherInLawInsured && (Integer.valueOf(grandFatherAge) - Integer.valueOf(motherInLawAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand father and your Mother-in-Law is low.");
                        canProceed = false;
                    }
                    // Applies the same gaps to the grandmother: 36 years over self and 18 over the
                    // father or either in-law. Each failing rule passes its own message to
                    // Common.showNoInternetSnackBarWithView and clears canProceed.
                    if(grandMotherInsured && selfInsured && (Integer.valueOf(grandMotherAge) - Integer.valueOf(selfAge) < 36)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand Mother and you is low.");
                        canProceed = false;
                    }
                    if(grandMotherInsured && fatherInsured && (Integer.valueOf(grandMotherAge) - Integer.valueOf(fatherAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand Mother and your Father is low.");
                        canProceed = false;
                    }
                    if(grandMotherInsured && fatherInLawInsured && (Integer.valueOf(grandMotherAge) - Integer.valueOf(fatherInLawAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand Mother and your Father-in-Law is low.");
                        canProceed = false;
                    }
                    if(grandMotherInsured && motherInLawInsured && (Integer.valueOf(grandMotherAge) - Integer.valueOf(motherInLawAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Your Grand Mother and your Mother-in-Law is low.");
                        canProceed = false;
                    }
                    // Parents and in-laws must be at least 18 years older than self. Father 40 and
                    // self 23 give 17 and fail, while self 22 gives 18 and passes, since the test
                    // is strictly below 18.
                    if(fatherInsured && selfInsured && (Integer.valueOf(fatherAge) - Integer.valueOf(selfAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Father should be 18 years older than you.");
                        canProceed = false;
                    }
                    if(motherInsured && selfInsured && (Integer.valueOf(motherAge) - Integer.valueOf(selfAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Mother should be 18 years older than you.");
                        canProceed = false;
                    }
                    if(motherInLawInsured && selfInsured && (Integer.valueOf(motherInLawAge) - Integer.valueOf(selfAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Mother-in-Law and you is low.");
                        canProceed = false;
                    }
                    if(fatherInLawInsured && selfInsured && (Integer.valueOf(fatherInLawAge) - Integer.valueOf(selfAge) < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Father-in-Law and you is low.");
                        canProceed = false;
                    }
                }

                // The child checks use the parsed ints and run only while self is ticked. With
                // self 18 and a ticked child at "3-12 Months" (age 1), 18 - 1 = 17 fails, and self
                // 19 passes. Unticked children are not checked, whatever age their spinner shows.
                if(selfInsured){
                    if(son1Insured && (Integer.valueOf(selfAge) - GetInsuranceActivity.this.son1Age < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Parents and child should be 18 years or more.");
                        canProceed = false;
                    }
                    if(son2Insured && (Integer.valueOf(selfAge) - GetInsuranceActivity.this.son2Age < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Parents and child should be 18 years or more.");
                        canProceed = false;
                    }
                    if(son3Insured && (Integer.valueOf(selfAge) - GetInsuranceActivity.this.son3Age < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Parents and child should be 18 years or more.");
                        canProceed = false;
                    }
                    if(son4Insured && (Integer.valueOf(selfAge) - GetInsuranceActivity.this.son4Age < 18)){
                        Common.showNoInternetSnackBarWithView(view, "Age difference between Parents and child should be 18 years or more.");
                        canProceed = false;
                    }
                }
                // Genders are stored on every press, before the outcome is known, and getParams
                // sends whatever was stored here last.
                son1Gender = son1GenderSpinner.getSelectedItem().toString();
                son2Gender = son2GenderSpinner.getSelectedItem().toString();
                son3Gender = son3GenderSpinner.getSelectedItem().toString();
                son4Gender = son4GenderSpinner.getSelectedItem().toString();
                // Written before the branch, so a later passing save clears the flag that onClick
                // checks before sending.
                membersRejected = !canProceed;
                if(canProceed) {
                    // Labels are appended in a fixed order, whatever order the boxes were ticked
                    // in. Each label has a space on both sides, so self plus the first child gives
                    // " [Self]  [1st child] " with two spaces between. With nothing ticked the
                    // summary becomes empty.
                    String selectedMembers = "";
                    if(selfInsured){
                        selectedMembers = selectedMembers + " [Self] ";
                    }
                    if(spouseInsured){
                        selectedMembers = selectedMembers + " [Spouse] ";
                    }
                    if(son1Insured){
                        selectedMembers = selectedMembers + " [1st child] ";
                    }
                    if(son2Insured){
                        selectedMembers = selectedMembers + " [2nd child] ";
                    }
                    if(son3Insured){
                        selectedMembers = selectedMembers + " [3rd child] ";
                    }
                    if(son4Insured){
                        selectedMembers = selectedMembers + " [4th child] ";
                    }
                    if(fatherInsured){
                        selectedMembers = selectedMembers + " [Father] ";
                    }
                    if(motherInsured){
                        selectedMembers = selectedMembers + " [Mother] ";
                    }
                    if(fatherInLawInsured){
                        selectedMembers = selectedMembers + " [Father-in-law] ";
                    }
                    if(motherInLawInsured){
                        selectedMembers = selectedMembers + " [Mother-in-law] ";
                    }
                    if(grandFatherInsured){
                        selectedMembers = selectedMembers + " [Grand Father] ";
                    }
                    if(grandMotherInsured){
                        selectedMembers = selectedMembers + " [Grand Mother] ";
                    }
                    familyMembersValue.setText(selectedMembers);
                    // The dialog closes only here, after every check has passed. A refused save
                    // leaves it open with the selections as they are.
                    membersDialog.dismiss();
                }
            }
        });
        // To move to down while touching more member block
        membersDialogView.findViewById(R.id.more_members_block).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener below still
                // gets the tap and toggles the section. The scroll is scheduled for every touch
                // event, not only the final lift.
                moveToBottom();
                return false;
            }
        });
        // To show or hide the members check box while clicking on more members block
        membersDialogView.findViewById(R.id.more_members_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggle also decides whether the next opening reads the parent, in-law and
                // grandparent checkboxes back into their flags.
                if (moreMembersLayout.getVisibility() == View.VISIBLE) {
                    moreMembersLayout.setVisibility(View.GONE);
                } else {
                    moreMembersLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // These listeners update each flag on every tick, so the save handler sees the current
        // choices even for members in a collapsed section. Being set anew on each opening, they
        // replace the earlier listeners instead of adding to them.
        selfMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    selfInsured = true;
                }
                else {
                    selfInsured = false;
                }

            }
        });
        spouseMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    spouseInsured = true;
                }
                else {
                    spouseInsured = false;
                }
            }
        });
        son1MemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    son1Insured = true;
                }
                else {
                    son1Insured = false;
                }
            }
        });
        son2MemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    son2Insured = true;
                }
                else {
                    son2Insured = false;
                }
            }
        });
        son3MemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    son3Insured = true;
                }
                else {
                    son3Insured = false;
                }

            }
        });
        son4MemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    son4Insured = true;
                }
                else {
                    son4Insured = false;
                }

            }
        });
        fatherMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    fatherInsured = true;
                }
                else {
                    fatherInsured = false;
                }
            }
        });
        motherMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    motherInsured = true;
                }
                else {
                    motherInsured = false;
                }
            }
        });
        fatherInLawMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    fatherInLawInsured = true;
                }
                else {
                    fatherInLawInsured = false;
                }
            }
        });
        motherInLawMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    motherInLawInsured = true;
                }
                else {
                    motherInLawInsured = false;
                }
            }
        });
        grandFatherMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    grandFatherInsured = true;
                }
                else {
                    grandFatherInsured = false;
                }
            }
        });
        grandMotherMemberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    grandMotherInsured = true;
                }
                else {
                    grandMotherInsured = false;
                }
            }
        });
        // Shown after all listeners are attached, so the first tap inside the dialog already
        // reaches them.
        membersDialog.show();
    }

    // Scrolls the members dialog towards its bottom after a short delay
    private void moveToBottom() {
        // The Handler is created on the calling thread, here the main thread, so the scroll runs
        // there 200 ms after the touch, by which time the tap's click handling has toggled the
        // section.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                // getBottom is the scroll view's lower edge in its parent's coordinates, used here
                // as a scroll offset. smoothScrollTo clamps it to the scrollable range, so a value
                // past the end simply reaches the end.
                int bottom = membersScrollView.getBottom()+50;
                membersScrollView.smoothScrollTo(0,bottom);

                membersScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 200);
    }

    // To call API to save insurance form data to server
    private void callPostApiToSaveForm() {
        // When Common.isNetworkAvailable reports false, nothing is queued and no progress dialog
        // appears. The form keeps its values for another try.
        if (Common.isNetworkAvailable(getApplicationContext())) {
            saveFormToServer();
        } else {
            Common.showNoInternetSnackBar(coordinatorLayout, "No internet connection !");
        }
    }

    // To generate a random number
    private String getRandomNumber(){
        // nextInt(10000) returns a value from 0 to 9999, and the result comes back as decimal
        // text.
        Random rand = new Random();
        int num = 10000;
        HashSet numbers = new HashSet();
        num = rand.nextInt(num);
        numbers.add(num);
        return String.valueOf(num);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity.
        // The item is still passed to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // To save data to server
    private void saveFormToServer() {
        String url;
        // The case-insensitive check matches setVisibilityForLoan, so the loan URL goes with the
        // loan layout.
        if(formType.equalsIgnoreCase("Loan")){
            url = "https://api.health-forms.example/v4/bankloan";
        }
        else {
            url = "https://api.health-forms.example/v4/healthinsurance";
        }
        // Each submission creates its own request queue and adds this single request to it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response body counts as success and any text in the body as
                        // failure. Only on success are the phone and email fields cleared; the
                        // name, income and loan fields stay as they were.
                        if (response.isEmpty()) {
                            Common.showNoInternetSnackBar(coordinatorLayout, "Your request submitted successfully !");
                            phoneValue.setText("");
                            emailValue.setText("");
                        } else {
                            Common.showNoInternetSnackBar(coordinatorLayout, "Something went wrong !");
                        }
                        // Both the success and error listeners dismiss the progress dialog, so it
                        // closes however the request ends.
                        progress.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors only print the stack trace, and no message is
                        // passed to Common for display.
                        error.printStackTrace();
                        progress.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                GlobalSettings settings = new GlobalSettings(GetInsuranceActivity.this);
                String user_id = String.valueOf(settings.getUserId());
                String user_name = String.valueOf(settings.getUserName());
                String form_full_name = fullNameEdit.getText().toString();
                String form_mobile_number = phoneValue.getText().toString();
                String form_email_id = emailValue.getText().toString();
                String annual_income = annualIncomeSpinner.getSelectedItem().toString();
                // Both loan fields are read for every form type, but they are sent only for loans.
                desiredLoanAmount = desiredLoanAmountEdit.getText().toString();
                incomeMonthly = incomeMonthlyEdit.getText().toString();
                // Any choice other than "Salaried", compared without regard to case, is sent as
                // "Self-Employed" with company "NA". For "Salaried", the typed company name is
                // sent as it is.
                if(employmentTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Salaried")){
                    employmentType = "Salaried";
                    userCompanyName = companyNameEdit.getText().toString();
                }
                else {
                    employmentType = "Self-Employed";
                    userCompanyName = "NA";
                }
                new GlobalSettings(GetInsuranceActivity.this).getEmail();

                Map<String, String> params = new HashMap<String, String>();
                // The user_* values are the stored account details read in setDefaultValues.
                // form_mobile and form_email carry what the phone and email fields hold right now.
                params.put("user_id", user_id);
                params.put("user_name", user_name);
                params.put("user_mobile", userMobile);
                params.put("user_email",userEmail);
                params.put("user_city", userCity);
                params.put("form_full_name", form_full_name);
                params.put("form_mobile", form_mobile_number);
                params.put("form_email", form_email_id);
                params.put("annual_income", annual_income);
                // avail_emi is "yes" or "no", taken from availEmi as set at start-up or by the
                // radio group listener.
                if(formType.equalsIgnoreCase("Loan")){
                    params.put("desired_loan_amount",desiredLoanAmount);
                    params.put("income_monthly",incomeMonthly);
                    params.put("avail_emi",availEmi);
                }
                // Booleans become "true" or "false". Ages are the text last saved in memberAges,
                // so a child age can be "3-12 Months", and parent ages stay "18" unless a save
                // with one of them ticked replaced them.
                params.put("self_insurance", String.valueOf(selfInsured));
                params.put("self_age", memberAges.get("Self"));
                params.put("spouse_insurance", String.valueOf(spouseInsured));
                params.put("spouse_age",memberAges.get("Spouse"));
                params.put("first_child_insurance", String.valueOf(son1Insured));
                params.put("first_child_gender",son1Gender);
                params.put("first_child_age", memberAges.get("Son1"));
                params.put("second_child_insurance", String.valueOf(son2Insured));
                params.put("second_child_gender",son2Gender);
                params.put("second_child_age", memberAges.get("Son2"));
                params.put("third_child_insurance", String.valueOf(son3Insured));
                params.put("third_child_gender",son3Gender);
                params.put("third_child_age", memberAges.get("Son3"));
                params.put("fourth_child_insurance", String.valueOf(son4Insured));
                params.put("fourth_child_gender",son4Gender);
                params.put("fourth_child_age", memberAges.get("Son4"));
                params.put("father_insurance", String.valueOf(fatherInsured));
                params.put("father_age", memberAges.get("Father"));
                params.put("mother_insurance", String.valueOf(motherInsured));
                params.put("mother_age", memberAges.get("Mother"));
                params.put("father_in_law_insurance", String.valueOf(fatherInLawInsured));
                params.put("father_in_law_age", memberAges.get("FatherInLaw"));
                params.put("mother_in_law_insurance", String.valueOf(motherInLawInsured));
                params.put("mother_in_law_age", memberAges.get("MotherInLaw"));
                params.put("grand_father_insurance", String.valueOf(grandFatherInsured));
                params.put("grand_father_age", memberAges.get("GrandFather"));
                params.put("grand_mother_insurance", String.valueOf(grandMotherInsured));
                params.put("grand_mother_age", memberAges.get("GrandMother"));
                // The provider name from the intent goes under bank_name for loans and under
                // insurance_company_name otherwise.
                if(formType.equalsIgnoreCase("Loan")){
                    params.put("bank_name", providerName);
                }
                else {
                    params.put("insurance_company_name", providerName);
                }
                params.put("employment_type",employmentType);
                params.put("user_company_name",userCompanyName);

                return params;

            }
        };
        // The progress dialog is assigned before the request is queued, so both listeners find it
        // set when they dismiss it.
        progress = ProgressDialog.show(this, "", "loading..."); // To show loading
        requestQueue.add(postRequest);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

    }
}
