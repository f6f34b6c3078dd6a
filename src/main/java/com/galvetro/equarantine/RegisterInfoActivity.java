/*
 * Registration screen that signs the device in. onCreate localizes the views and reads the
 * wristband code from the intent. A button click shows the loading dialog and calls startLogin,
 * which resets the shared ApiSession and starts the login chain. When the login ends, the session
 * calls LoginStateListener, which posts HideProgressBarTask and then ActivationErrorTask or
 * OpenHomeTask to the main thread.
 */
package com.galvetro.equarantine;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiSession;
import app.api.DeviceIdGenerator;
import app.api.LoginErrorHandler;
import app.api.PushTokenRegistrar;
import app.api.SessionErrorHandler;
import app.enroll.callbacks.ActivationErrorTask;
import app.enroll.callbacks.HideProgressBarTask;
import app.enroll.callbacks.OpenHomeTask;
import app.support.LocaleManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.schedulers.Schedulers;

/**
 * Registration: the user types the mobile number; with the wristband code read on the previous
 * screen it signs the device in. Success opens HomeActivity, failure offers a retry.
 */
public class RegisterInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /** What ApiSession tells the screen about the login it started. */
    public interface LoginListener extends ApiSession.StateListener {
        void onLoginFailed();

        void onLoginSucceeded();
    }

    /** Hands the login's end over to the main thread: the retry dialog, or the home screen. */
    public static final class LoginStateListener implements LoginListener {
        public final RegisterInfoActivity activity;

        public LoginStateListener(RegisterInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoginFailed() {
            // Both tasks go to the main thread in this order, so the progress bar is hidden before
            // the error is handled.
            AndroidSchedulers.mainThread().scheduleDirect(new HideProgressBarTask(activity.progressTicker));
            AndroidSchedulers.mainThread().scheduleDirect(new ActivationErrorTask(this));
        }

        @Override
        public void onLoginSucceeded() {
            AndroidSchedulers.mainThread().scheduleDirect(new HideProgressBarTask(activity.progressTicker));
            AndroidSchedulers.mainThread().scheduleDirect(new OpenHomeTask(this));
        }
    }

    /** The progress bar shown for one login attempt; HideProgressBarTask hides it once. */
    public static final class ProgressTicker {
        public final RegisterInfoActivity activity;
        public boolean cancelled = false;

        public ProgressTicker(RegisterInfoActivity activity) {
            this.activity = activity;
        }
    }

    public Resources resources;
    public ApiSession sessionManager;
    public AlertDialog loadingDialog;
    public ProgressBar progressBar;
    public ProgressTicker progressTicker;
    public EditText mobileEdit;
    public TextView wristbandCodeText;
    public Button registerButton;
    public String wristbandCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);

        // The locale is applied before any text is read from resources, so the labels set below
        // come out in the chosen language.
        LocaleManager.getLanguage(this);
        LocaleManager.applyLocale(this);
        this.resources = LocaleManager.resources;

        this.sessionManager = ApiSession.getInstance(this);

        // getStringExtra returns null when the extra is absent, and then the empty default is
        // kept.
        if (getIntent().getStringExtra(ScanWristbandActivity.EXTRA_WRISTBAND_CODE) != null) {
            this.wristbandCode = getIntent().getStringExtra(ScanWristbandActivity.EXTRA_WRISTBAND_CODE);
        }

        this.wristbandCodeText = findViewById(R.id.txtWristbandCode);
        this.mobileEdit = findViewById(R.id.edtMobile);
        this.registerButton = findViewById(R.id.btnRegister);
        this.progressBar = findViewById(R.id.progressBar);

        this.wristbandCodeText.setText(this.wristbandCode);
        this.mobileEdit.setHint(this.resources.getString(R.string.phone_number));
        this.registerButton.setText(this.resources.getString(R.string.register));
        this.registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The loading dialog is shown before the login starts, so its progress ticker exists by
        // the time a result can arrive.
        showLoading();
        startLogin();
    }

    /** A modal loading dialog and the progress bar, until the login attempt ends. */
    public final void showLoading() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) keeps back presses and outside taps from closing the dialog during
        // the request.
        builder.setView(R.layout.dialog_loading).setCancelable(false);
        this.loadingDialog = builder.create();
        this.loadingDialog.show();
        // The dialog's views exist only after show has inflated the layout, so this lookup must
        // come after show.
        TextView textView = this.loadingDialog.findViewById(R.id.textView);
        textView.setText(this.resources.getString(R.string.activating));

        // A fresh ticker per attempt, with cancelled false, lets HideProgressBarTask hide the bar
        // once for this attempt.
        this.progressTicker = new ProgressTicker(this);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Signs in with the mobile number and the wristband code: credentials are checked, the push
     * token registered, then DeviceIdGenerator makes the device ID and reportMoving binds it to the
     * account (ProfileEditSuccess / LoginErrorHandler). Every error ends in markFailed.
     */
    public final void startLogin() {
        // Surrounding spaces are removed. An empty field is not rejected here and still produces a
        // nonempty login e-mail.
        String mobile = this.mobileEdit.getText().toString().trim();
        final ApiSession session = this.sessionManager;
        // The state, listener, secret and cleared deviceId are set together under the lock, so
        // ProfileEditSuccess never sees a half-reset session. Clearing deviceId keeps an earlier
        // attempt's value out of this one.
        synchronized (session.lock) {
            session.loginState = ApiSession.LoginState.LoggingIn;
            session.stateListener = new LoginStateListener(this);
            session.secret = this.wristbandCode;
            session.deviceId = "";
        }
        session.updateLocale();
        // The wristband code is the first password; ProfileEditSuccess later replaces it with the
        // device's app id.
        session.interceptor.setCredentials(mobile + "@mobile.example", this.wristbandCode);

        // getCredential fails only when the wristband code is empty, since the e-mail always
        // carries the suffix; an empty code goes straight to LoginErrorHandler. Otherwise
        // PushTokenRegistrar runs on the io scheduler, and on completion DeviceIdGenerator
        // continues with the trimmed mobile; its errors go to SessionErrorHandler.
        session.interceptor.getCredential().subscribeOn(Schedulers.io()).subscribe(
                () -> new CompletableCreate(new PushTokenRegistrar(session)).subscribeOn(Schedulers.io())
                        .subscribe(new DeviceIdGenerator(session, mobile), new SessionErrorHandler(session)),
                new LoginErrorHandler(session));
    }
}
