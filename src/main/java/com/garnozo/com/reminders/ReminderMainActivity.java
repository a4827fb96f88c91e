/*
 * Screen for editing one medicine reminder. onCreate loads a ReminderAlarm from the launching
 * intent and fills the name, type, dosage, timing and days views. Tapping a container opens the
 * dosage dialog or a child activity for timings (request 1) or days (request 2), and
 * onActivityResult applies what comes back. The save menu copies the view texts into the alarm,
 * updates it in DataSource, re-registers alarms with AlarmManager and returns the alarm to the
 * caller. The views, timingList and dosage are the shared state that save reads back.
 */
package com.garnozo.com.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.reminders.BaseClasses.AlarmReceiver;
import com.garnozo.com.reminders.BaseClasses.DataSource;
import com.garnozo.com.reminders.BaseClasses.DateTime;

import java.util.ArrayList;
import java.util.Arrays;

public class ReminderMainActivity extends AppCompatActivity implements View.OnClickListener {

    TextView nameView;
    TextView typeView;
    TextView timingView;
    TextView dosageView;
    TextView daysView;
    Button setDosageButton;
    Button cancelDosageButton;
    RelativeLayout timingContainer;
    RelativeLayout daysContainer;
    RelativeLayout dosageContainer;
    /**
     * Committed dose in units of dosageStep, shown as "<value> dose" and saved from the dosage
     * view text.
     */
    float dosage;
    /**
     * Timing slots such as "8 AM"; joined with " , " for display and saved in that joined form.
     */
    ArrayList<String> timingList;
    float dosageStep = 0.25f;
    /**
     * Change collected in the open dosage dialog, added to dosage only when Set is pressed.
     */
    float doseDelta=0;
    float dialogDose; // dose shown in the dosage dialog
    private ReminderAlarm mReminderAlarm;
    private AlarmManager mAlarmManager;
    private DateTime mDateTime;
    private DataSource mDataSource;

    String medicineName, medicineType;

    public ReminderMainActivity() {

        // Overwritten in onCreate by the dose parsed from the incoming alarm.
        dosage = 1;
        dialogDose = dosage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setReferences();

        mReminderAlarm = new ReminderAlarm(this);
        Intent intent = getIntent();
        mReminderAlarm.fromIntent(intent);
        // Takes the number before the first space, so "1.5 dose" gives 1.5; a non-numeric first
        // token makes parseFloat throw.
        dosage = Float.parseFloat(mReminderAlarm.getDosage().split(" ")[0]);
        // Splits on the same " , " separator that setTimings writes, so "8 AM , 2 PM" becomes ["8
        // AM", "2 PM"].
        timingList = new ArrayList<String>(Arrays.asList(mReminderAlarm.getTimes().split(" , ")));

        mDataSource = DataSource.getInstance(getApplicationContext());

        Bundle extras = intent.getExtras();
        // Extras "name" and "type" take precedence; the alarm's own title and type are used only
        // when the key is absent.
        medicineName = extras.getString("name", mReminderAlarm.getTitle());
        medicineType = extras.getString("type", mReminderAlarm.getReminderType());

        // The fallback text is written into the view, so saving without a name stores "Take
        // medicine" as the title.
        if (medicineName == null || medicineName.isEmpty())
            nameView.setText("Take medicine");
        else
            nameView.setText(medicineName);
        typeView.setText(medicineType);
        dosageView.setText(mReminderAlarm.getDosage());

        dosageContainer.setOnClickListener(this);
        timingContainer.setOnClickListener(this);
        daysContainer.setOnClickListener(this);

        // A null list or one holding only nulls is replaced by a single "10 AM" slot.
        if (isListEmpty(timingList)) {
            timingList = new ArrayList<String>();
            timingList.add("10 AM");
        }
        setTimings();

        mDateTime = new DateTime(this);
        updateButtons();

        mAlarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    public void update(ReminderAlarm alarm) {
        // After persisting, every alarm in the data source is rescheduled, not only the edited
        // one.
        mDataSource.update(alarm);
        dataSetChanged();
    }

    private void dataSetChanged (){
        for (int i = 0; i< mDataSource.size(); i++) {
            setAlarm(mDataSource.get(i));
        }
    }
    private void setAlarm ( ReminderAlarm alarm) {

        // Disabled or outdated alarms are skipped here; nothing cancels an alarm that is already
        // registered.
        if (alarm.getEnabled() && !alarm.getOutdated()) {

            Intent receiverIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            alarm.toIntent(receiverIntent);

            // The alarm id is the request code, so each id maps to one PendingIntent and
            // FLAG_UPDATE_CURRENT refreshes its extras instead of creating a second one.
            PendingIntent operation = PendingIntent.getBroadcast(getApplicationContext(),
                    ( int ) alarm.getId(), receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // setExact with the same PendingIntent replaces any earlier registration, so repeated
            // saves move the alarm rather than adding more.
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getDate(), operation);
        }
    }

    private void setTimings() {

        String timing ="";
        // No separator is added after the last entry: ["8 AM", "2 PM"] gives "8 AM , 2 PM", and an
        // empty list gives "".
        for(int i=0; i<timingList.size(); i++) {

            if((timingList.size()-i)==1)
                timing+=timingList.get(i).toString();
            else
                timing+=timingList.get(i).toString() + " , ";
        }
        timingView.setText(timing);
    }

    private void setReferences(){

        nameView = findViewById(R.id.tvReminderName);
        typeView = findViewById(R.id.tvReminderType);

        dosageContainer = findViewById(R.id.dosageContainer);
        timingContainer = findViewById(R.id.timingContainer);
        daysContainer = findViewById(R.id.daysContainer);

        setDosageButton = findViewById(R.id.btnSetDosage);
        cancelDosageButton = findViewById(R.id.btnCancelDosage);
        dosageView = findViewById(R.id.tvDosageQuantity);
        timingView = findViewById(R.id.tvTimingSlots);
        daysView = findViewById(R.id.tvDaysSlots);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                break;
            case R.id.menu_reminder_save:

                // onDoneClick already finishes the activity, and the event still falls through to
                // super afterwards.
                onDoneClick();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onDoneClick() {

        Intent intent = new Intent();

        // Values are read back from the views, so whatever is displayed is exactly what gets
        // saved.
        mReminderAlarm.setTitle(nameView.getText().toString());
        mReminderAlarm.setReminderType(typeView.getText().toString());
        mReminderAlarm.setDosage(dosageView.getText().toString());
        // The joined timing text is stored as is, and onCreate splits it on " , " on the next
        // load.
        mReminderAlarm.setTimes(timingView.getText().toString());
        // The data source is updated before the alarm is serialised into the result intent.
        update(mReminderAlarm);
        mReminderAlarm.toIntent(intent);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.dosageContainer:
                showDosageDialog();
                break;

            case R.id.timingContainer:
                Intent intent = new Intent(this, ReminderTimingActivity.class);
                // ReminderTimingActivity receives the slots under "list" and returns them under
                // "result"; request codes 1 and 2 must match the checks in onActivityResult.
                intent.putStringArrayListExtra ("list",timingList);
                startActivityForResult(intent, 1);
                break;

            case R.id.daysContainer:
                Intent daysIntent = new Intent(this, ReminderDaysActivity.class);
                mReminderAlarm.toIntent(daysIntent);
                startActivityForResult(daysIntent, 2);
                break;
        }
    }
    Boolean isListEmpty(ArrayList<String> list) {

        if(list != null) {
            for(String item : list) {
                if(item != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode==1&&resultCode==RESULT_OK){
            Bundle result = data.getExtras();
            // The returned list replaces timingList completely and is redrawn at once.
            timingList = result.getStringArrayList("result");
            setTimings();
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The days screen sends back a whole alarm, which is merged into mReminderAlarm before
            // the days are reformatted.
            mReminderAlarm.fromIntent(data);
            daysView.setText(mDateTime.formatDays(mReminderAlarm));
        }
    }

    private void showDosageDialog() {

        // Both values are reset on every open, so a cancelled dialog leaves dosage unchanged.
        doseDelta = 0;
        dialogDose = dosage;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_dosage, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();

        dialog.setView(view);

        // String.valueOf on a float always shows a decimal, so 1 appears as "1.0".
        String stringDose = String.valueOf(dosage);
        TextView dialogDosageText = view.findViewById(R.id.tvDosage);
        dialogDosageText.setText(stringDose);

        //PLUS
        view.findViewById(R.id.ivPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps are allowed while the shown dose is below 99, so the highest reachable
                // value is 99.0 (98.75 + 0.25).
                if(dialogDose < 99) {
                    plusCurrentDose();
                    // dialogDose only drives the dialog text, while doseDelta carries the change.
                    // Starting at 1 with two taps, the dialog shows 1.5 and doseDelta is 0.5.
                    dialogDose += dosageStep;
                    dialogDosageText.setText(String.valueOf(dialogDose));
                }
            }
        });

        //MINUS
        view.findViewById(R.id.ivMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dose cannot go below 0.25, because stepping down is blocked once the shown
                // dose reaches 0.25.
                if(dialogDose>0.25) {
                    minusCurrentDose();
                    dialogDose -= dosageStep;
                    dialogDosageText.setText(String.valueOf(dialogDose));
                }
            }
        });

        //SET BUTTON
        view.findViewById(R.id.btnSetDosage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quarter steps are exact in binary floating point, so dosage matches the dialog
                // value, for example 1 + 0.5 gives "1.5 dose".
                dosage += doseDelta;
                dosageView.setText(String.valueOf(dosage)+" dose");
                dialog.dismiss();
            }
        });

        //CANCEL BUTTON
        view.findViewById(R.id.btnCancelDosage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void minusCurrentDose() {

        doseDelta-=dosageStep;
    }

    private void plusCurrentDose() {

        doseDelta+=dosageStep;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Supplies the menu_reminder_save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_reminder_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void updateButtons() {

        // One-time alarms show a date and weekly alarms show their days; any other occurrence
        // leaves daysView as the layout set it.
        if (mReminderAlarm.getOccurence() == ReminderAlarm.ONCE) {

            String date = mDateTime.formatDate(mReminderAlarm);
            daysView.setText(date);

        } else if (ReminderAlarm.WEEKLY == mReminderAlarm.getOccurence()) {

            String schedule = mDateTime.formatDays(mReminderAlarm);
            daysView.setText(schedule);
        }

        // Replaces the joined slot text that setTimings wrote earlier in onCreate with the alarm's
        // formatted time.
        String time = mDateTime.formatTime(mReminderAlarm);
        timingView.setText(time);
    }
}
