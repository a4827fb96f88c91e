/*
 * Shows a non-cancelable dialog where the user types a six-character confirmation code, with a
 * one-minute countdown before a resend is allowed. The constructor styles the dialog, inflates and
 * wires the views, then starts the timer. The timer's callbacks write to views assigned in
 * initView, so it must start only after that. Each of the three actions reports to the
 * VerifyListener, stops the timer and dismisses the dialog. BucketedTextChangeListener and
 * VerifyButtonToggler keep the verify button enabled only while all six slots are filled.
 */
package com.garnozo.com.api;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.garnozo.com.R;
import com.garnozo.com.utils.TimeHelper;
import com.garnozo.com.views.SpacedEditText;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

public class PhoneVerificationDialog extends LovelyCustomDialog {
    /**
     * Counts down one minute in one-second ticks. It is created with the instance but started only
     * from the constructor.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TimeHelper.ONE_MINUTE, TimeHelper.ONE_SECOND) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining milliseconds to whole seconds by truncation, so 45800 ms
            // shows 45.
            timeTextView.setText(getContext().getString(R.string.resend_code_in, (int)(0.001*millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            // When the minute runs out, the countdown text clears and the resend link turns blue
            // and becomes clickable.
            timeTextView.setText("");
            resendTextView.setTextColor(getContext().getResources().getColor(R.color.blue_btn_bg_color));
            resendTextView.setEnabled(true);
        }
    };
    private SpacedEditText spacedEditText;
    private TextInputLayout textInputLayout;
    private VerifyListener listener;
    private Button verifyButton;
    private Button cancelButton;
    private TextView resendTextView;
    private TextView timeTextView;
    public interface VerifyListener {
        void onVerify(String code);
        void onResend();
        void onCancel();
    }

    public PhoneVerificationDialog(Context context, VerifyListener verifyListener) {
        super(context);


        this.listener = verifyListener;

        initDialog();
        initView();

        //start timer
        countDownTimer.start();
    }

    private void initView(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_phone_verification, null, false);
        spacedEditText= v.findViewById(R.id.confirmation_code);
        textInputLayout= v.findViewById(R.id.confirmation_code_layout);

        verifyButton= v.findViewById(R.id.confirm_button);
        cancelButton= v.findViewById(R.id.cancel_button);
        resendTextView= v.findViewById(R.id.tv_resend_code);
        timeTextView= v.findViewById(R.id.tv_resend_code_time);

        // Place filler text in field
        spacedEditText.setText("------");

        // Resend starts grey and disabled until onFinish enables it.
        resendTextView.setTextColor(getContext().getResources().getColor(R.color.grey));
        resendTextView.setEnabled(false);

        // Verify stays disabled until the toggler reports a complete code.
        verifyButton.setEnabled(false);

        setView(v);

        initListeners();
    }

    /**
     * Focus is requested first so that the soft keyboard attaches to the code field.
     */
    public void showKeyBoard(InputMethodManager inputMethodManager) {
        spacedEditText.requestFocus();
        inputMethodManager.showSoftInput(spacedEditText, 0);
    }

    private void initListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                // Cancelling the timer stops pending ticks from writing to the views of a
                // dismissed dialog.
                countDownTimer.cancel();
                dismiss();
            }
        });

        resendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResend();
                countDownTimer.cancel();
                dismiss();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code with its spacing removed, so the listener gets only the bare
                // characters.
                listener.onVerify(spacedEditText.getUnspacedText().toString());
                countDownTimer.cancel();
                dismiss();
            }
        });

        // Splits the input into 6 slots padded with "-", matching the filler text set in initView,
        // and calls the toggler as the code becomes complete or incomplete.
        spacedEditText.addTextChangedListener(new BucketedTextChangeListener(this.spacedEditText, 6, "-", new VerifyButtonToggler()));
    }
    private void initDialog(){
        setTopColorRes(R.color.colorPrimary);
        setIcon(R.drawable.ic_local_phone_white);
        setTitle(R.string.phone_verify_title);
        // Back presses and outside taps do not close the dialog, so it is dismissed through its
        // buttons.
        setCancelable(false);
    }


    /* Enables the verify button only while all 6 code slots are filled. */
    class VerifyButtonToggler implements BucketedTextChangeListener.ContentChangeCallback {

        @Override
        public void whileComplete() {
            verifyButton.setEnabled(true);
        }

        @Override
        public void whileIncomplete() {
            verifyButton.setEnabled(false);
        }
    }
}
