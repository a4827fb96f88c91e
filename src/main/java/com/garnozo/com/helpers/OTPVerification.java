/*
 * Verifies a phone number by SMS one-time code through the SendOtp library and reports success to
 * a listener. startVerification shows a progress dialog and asks the library to send the code. The
 * library answers with onInitiated, which opens a bottom code-entry dialog, or with
 * onInitiationFailed. Pressing verify submits the code; the result arrives through onVerified,
 * which closes the dialog and notifies the listener, or through onVerificationFailed. One shared
 * progress dialog covers both network steps.
 */
package com.garnozo.com.helpers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.garnozo.com.R;
import com.lanvemex.sendotp.library.Config;
import com.lanvemex.sendotp.library.SendOtpVerification;
import com.lanvemex.sendotp.library.Verification;
import com.lanvemex.sendotp.library.VerificationListener;

public class OTPVerification implements VerificationListener {
    private Dialog otpDialog;
    private Config otpConfig;
    private Verification otpVerification;

    private ProgressDialog progressDialog;
    private final Context context;
    private OTPVerificationListener otpVerificationListener;

    public OTPVerification(final Context context, OTPVerificationListener otpVerificationListener) {
        this.context = context;
        this.otpVerificationListener = otpVerificationListener;
        // Not cancellable, so the user cannot dismiss the spinner while a send or verify request
        // is pending; each callback dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        otpConfig = SendOtpVerification.config().context(context).build();

        otpDialog = new Dialog(context, R.style.InstantDialogBottomTheme);
        otpDialog.setContentView(R.layout.dialog_otp_verification);
        otpDialog.setCancelable(false);

        // Copies the window's current attributes, then widens them to full width with content
        // height, so the dialog sits as a full-width sheet at the bottom of the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = otpDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        Button cancelButton = otpDialog.findViewById(R.id.btn_cancel_otp);
        Button verifyButton = otpDialog.findViewById(R.id.btn_verify);
        final TextInputEditText otpInput = otpDialog.findViewById(R.id.et_otp);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog ends the flow without telling the listener.
                otpDialog.dismiss();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation
                if (!Validations.hasExactLength(4, otpInput)) {
                    return;
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // otpVerification is set in startVerification, and this dialog is shown only from
                // onInitiated, which follows it, so the object exists by the time a code can be
                // entered.
                otpVerification.verify(otpInput.getText().toString());
            }
        });

        otpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clears the field each time the dialog appears, so a code from an earlier attempt
                // is not resubmitted.
                otpInput.setText("");
            }
        });
    }

    public void startVerification(String phone) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Each call creates a new verification object, so calling again for another number
        // replaces the one the verify button uses.
        otpVerification = SendOtpVerification.createSmsVerification(context, phone, this, Common.COUNTRY_CODE);
        otpVerification.initiate();
    }

    @Override
    public void onInitiated(String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        otpDialog.show();
    }

    @Override
    public void onInitiationFailed(Exception exception) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.unable_to_sent_otp)
                .setPositiveButton(R.string.okay, null)
                .show();
    }

    @Override
    public void onVerified(String response) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        otpDialog.dismiss();
        otpVerificationListener.onVerified();

    }

    @Override
    public void onVerificationFailed(Exception e) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The code dialog stays open, so the user can correct the code and press verify again.
        Toast.makeText(context, R.string.invalid_otp, Toast.LENGTH_LONG).show();
    }

    public interface OTPVerificationListener {
        void onVerified();
    }
}
