/*
 * Home screen for a logged-in user; without a login it hands over to ScanWristbandActivity and
 * closes. It starts QuarantineMonitorService, binds to it between onStart and onStop to get its
 * listener, and between onResume and onPause runs two main-thread timers: one checks user info at
 * a configured period, and one updates signal status every five seconds. ensureRequirements works
 * through a chain of permission and settings stages, and the permission and activity results
 * re-enter it at a later stage, so the stages run in turn across the system dialogs they open.
 */
package com.galvetro.equarantine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.microsoft.appcenter.crashes.Crashes;

import app.config.model.UserInfo;
import app.enroll.callbacks.AppSettingsClickListener;
import app.enroll.callbacks.CancelClickListener;
import app.enroll.callbacks.DialPhoneClickListener;
import app.enroll.callbacks.HomeErrorConsumer;
import app.enroll.callbacks.HomeEventConsumer;
import app.enroll.callbacks.HomeInfoConsumer;
import app.enroll.callbacks.HomeBluetoothResultListener;
import app.enroll.callbacks.LocationSettingCallback;
import app.enroll.callbacks.OverlayPermissionClickListener;
import app.enroll.callbacks.RetryHomeRunnable;
import app.enroll.callbacks.SignalStatusUpdater;
import app.enroll.callbacks.StartEnrollClickListener;
import app.enroll.callbacks.SystemServices;
import app.api.ApiSession;
import app.api.UserInfoLoader;
import app.location.BluetoothScanner;
import app.location.LocationProvider;
import app.monitor.MonitorListener;
import app.support.ExternalLogger;
import app.support.LocaleManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.concurrent.TimeUnit;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    public Resources           localResources;
    public TextView            versionText;
    public TextView            infoText;
    public TextView            maintenanceStatusText;
    public TextView            otherStatusText;
    public TextView            troubleshootingStatusText;
    public TextView            privacyPolicyText;
    public Button               hotlineButton;
    public Button              atHomeButton;
    public ImageButton         appSettingsButton;
    /**
     * Kept so onPause can dispose the timer; null while paused.
     */
    public Disposable      checkUserInfoSubscription = null;
    public Disposable      monitorSubscription = null;
    /**
     * Request code to act on in the next onResume; -1 means nothing is pending, and only 103
     * triggers anything there.
     */
    public int pendingRequestCode = -1;
    public static final int     NO_REQUEST = 0;
    public boolean              initialized = true;
    /**
     * Set true when the connection comes up and false on disconnect and in onStop.
     */
    public boolean              serviceBound = false;
    public ApiSession sessionManager;
    public MonitorListener      monitorListener;
    // Whether the bluetooth explanation should be shown when enrollment next requests bluetooth
    public boolean showBluetoothExplanation = true;
    public LocationProvider     locationProvider;
    public BluetoothScanner     bluetoothScanner;
    public SystemServices       systemServices;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCallForHelp:
                AlertDialog.Builder hotlineDialogBuilder = new AlertDialog.Builder(this);
                hotlineDialogBuilder.setView(R.layout.dialog_hotline);
                hotlineDialogBuilder.setPositiveButton(localResources.getString(R.string.ok), CancelClickListener.INSTANCE);
                AlertDialog hotlineDialog = hotlineDialogBuilder.create();
                hotlineDialog.show();

                // The dialog's views are looked up after show(), once its dialog_hotline layout is
                // in place.
                TextView technicalSuportTextView = hotlineDialog.findViewById(R.id.txtTechnicalSuport);
                technicalSuportTextView.setText(localResources.getString(R.string.technical_support));

                // An array of phone views, one entry now, so each gets the same dial listener.
                TextView[] phoneTextViews = { hotlineDialog.findViewById(R.id.txtTechnicalSuportPhone) };
                DialPhoneClickListener callListener = new DialPhoneClickListener(this);

                for (TextView phoneTextView : phoneTextViews) {
                    phoneTextView.setOnClickListener(callListener);
                }
                break;

            case R.id.btnOpenAppSetting:
                AlertDialog.Builder optionListDialogBuilder = new AlertDialog.Builder(this);
                // Sets the builder's parameters directly: a titled list with one entry, whose
                // click is handled by AppSettingsClickListener.
                optionListDialogBuilder.P.mTitle = localResources.getString(R.string.app_name);
                String[] optionlistItems = {
                        localResources.getString(R.string.open_app_setting)
                };
                optionListDialogBuilder.P.mItems = optionlistItems;
                optionListDialogBuilder.P.mOnClickListener = new AppSettingsClickListener(this);
                optionListDialogBuilder.show();
                break;

            case R.id.btnAtHome:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.P.mTitle = localResources.getString(R.string.reminder).toUpperCase();
                // Asks the user to confirm they are at the quarantine place; only Continue starts
                // enrollment, and Cancel just closes the dialog.
                builder.P.mMessage = localResources.getString(R.string.alert_signal_enrollment_must_at_quarantine_place);
                builder.setNegativeButton(localResources.getString(R.string.cancel), null);
                builder.setPositiveButton(localResources.getString(R.string.continue_word), new StartEnrollClickListener(this));
                builder.show();
                break;

            case R.id.txtPrivacyPolicy:
                try {
                    // startActivity throws when no app can open the URL; the error goes to Crashes
                    // instead of ending the screen.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(localResources.getString(R.string.privacy_policy_url)));
                    startActivity(intent);
                } catch (Exception ex) {
                    Crashes.trackError(ex, null, null);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ExternalLogger.enableExternalLogging(this);
        sessionManager = ApiSession.getInstance(this);

        // get locale resources
        LocaleManager.getLanguage(this);
        // Every later string lookup goes through localResources, so it must be set before the
        // views are filled.
        this.localResources = LocaleManager.resources;

        // session manager
        if (sessionManager.loginState != ApiSession.LoginState.LoggedIn) {
            // Without a login, the activity hands over to wristband scanning and returns before
            // binding views or starting the service.
            Intent intent = new Intent(this, ScanWristbandActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        hotlineButton = findViewById(R.id.btnCallForHelp);
        atHomeButton = findViewById(R.id.btnAtHome);
        appSettingsButton = findViewById(R.id.btnOpenAppSetting);

        infoText = findViewById(R.id.txtInfo);
        versionText = findViewById(R.id.txtVersion);
        maintenanceStatusText = findViewById(R.id.txtMaintenanceStatus);
        otherStatusText = findViewById(R.id.txtOtherStatus);
        troubleshootingStatusText = findViewById(R.id.txtTroubleshootingStatus);
        privacyPolicyText = findViewById(R.id.txtPrivacyPolicy);

        // version
        versionText.setText(String.format("v%s (%d)", "0.9", 28));
        // privacy policy
        privacyPolicyText.setText(this.localResources.getString(com.galvetro.equarantine.R.string.privacy_policy));
        privacyPolicyText.setOnClickListener(this);
        // maintenance status
        maintenanceStatusText.setText("");
        // hot-line
        hotlineButton.setText(localResources.getString(R.string.hotline));
        hotlineButton.setOnClickListener(this);
        // at-home button
        atHomeButton.setText(localResources.getString(R.string.i_am_now_at_the_place_of_quarantine));
        atHomeButton.setVisibility(View.GONE);
        // app setting button
        appSettingsButton.setOnClickListener(this);
        // location provider
        locationProvider = new LocationProvider(this);
        // bluetooth scanner
        bluetoothScanner = new BluetoothScanner(this);
        // system services
        systemServices = new SystemServices(this);
        // start service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(new Intent(this, QuarantineMonitorService.class));
        else startService(new Intent(this, QuarantineMonitorService.class));

        // request permissions
        if (sessionManager.loadUserInfo().residentialStatus.equalsIgnoreCase(UserInfo.STATUS_STABLE)){
            // Only residents with the stable status start the requirement chain here, from its
            // first stage.
            this.ensureRequirements(ENSURE_LOCATION_PERMISSION);
        }

        // Loads user info once at creation; success and failure go to the shared HomeEventConsumer
        // and HomeErrorConsumer.
        new SingleCreate<>(new UserInfoLoader(sessionManager))
                .subscribe(HomeEventConsumer.INSTANCE, HomeErrorConsumer.INSTANCE);

        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // restore pending request
        int requestCode = pendingRequestCode;
        // Cleared before it is handled, so a pending request is acted on in only one resume.
        pendingRequestCode = -1;
        if (requestCode == 103) {
            this.ensureRequirements(ENSURE_LOCATION_SETTING);
        }

        int minute = LocaleManager.getExtraSettings().serviceSettings.checkUserInfoPeriodMinute;
        // Emits at once (initial delay 0) and then every `minute` minutes on the main thread; the
        // period is read from the extra settings on each resume.
        Observable userInfoTimeSource = Observable.interval(0, minute, TimeUnit.MINUTES, AndroidSchedulers.mainThread());
        // The same error, completion and subscription handlers serve both timers.
        Consumer<Throwable> errorHandler = Functions.ON_ERROR_MISSING;
        Action completeAction = Functions.EMPTY_ACTION;
        Consumer<Object> subscribeHandler = Functions.emptyConsumer();
        checkUserInfoSubscription = userInfoTimeSource.subscribe(new HomeInfoConsumer(this), errorHandler, completeAction, subscribeHandler);

        // every 5 seconds
        Observable monitorTimeSource = Observable.interval(0, 5, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
        // Both subscriptions are disposed in onPause, so the timers run only while the screen is
        // resumed.
        monitorSubscription = monitorTimeSource.subscribe(new SignalStatusUpdater(this), errorHandler, completeAction, subscribeHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds only for a logged-in session; onStop checks the same state, so each bind is
        // matched by one unbind.
        if (sessionManager.loginState == ApiSession.LoginState.LoggedIn) {
            Intent intent = new Intent(this, QuarantineMonitorService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sessionManager.loginState == ApiSession.LoginState.LoggedIn) {
            unbindService(serviceConnection);
            // Cleared here because onServiceDisconnected is not called for a normal unbind.
            serviceBound = false;
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;
            // The cast to LocalBinder holds for a service in the same process; the activity keeps
            // the service's userConfigListener.
            monitorListener = ((QuarantineMonitorService.LocalBinder)service).getService().userConfigListener;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceBound = false;
        }
    };

    /**
     * Stage numbers for ensureRequirements, in the order they run; the *_REQUEST values are
     * request codes matched in the result callbacks.
     */
    private static final int ENSURE_LOCATION_PERMISSION = 1;
    private static final int LOCATION_REQUEST = 100;
    private static final int ENSURE_LOCATION_ENABLED = 2;
    private static final int ENSURE_BLUETOOTH_ENABLED = 3;
    private static final int BLUETOOTH_REQUEST = 102;
    private static final int ENSURE_RECEIVE_NOTIFICATION = 4;
    private static final int POST_OVERLAY_REQUEST = 104;
    private static final int ENSURE_LOCATION_SETTING = 5;

    /**
     * Runs each stage whose number is at or above step, in order, and returns early when a stage
     * opens a dialog or a system request. Trace: step 1 checks the permission, then the rationale,
     * then requests bluetooth and returns; the bluetooth result re-enters at 4, which checks
     * overlay permission and, if none is needed, queries the location settings at 5. Step 5 runs
     * only the location-settings query.
     */
    public final void ensureRequirements(int step) {
        final boolean needOverlayPermission;

        if (ENSURE_LOCATION_PERMISSION >= step) {
            if (!LocationProvider.hasLocationPermissions(this, true)) {
                // If the permission is missing, it is requested with LOCATION_REQUEST, and
                // onRequestPermissionsResult resumes at stage 2.
                LocationProvider.showPermissionRequestDialog(this, true, LOCATION_REQUEST);
                return;
            }
        }

        if (ENSURE_LOCATION_ENABLED >= step) {
            // With the permission still missing and a rationale due, the denial dialog is shown
            // and the chain stops.
            if (!LocationProvider.hasLocationPermissions(this, true)
                 && LocationProvider.shouldShowRationale(this, true)) {
                LocationProvider.showLocationDeniedDialog(this, true);
                return;
            }
        }

        if (ENSURE_BLUETOOTH_ENABLED >= step) {
            HomeBluetoothResultListener consumer = new HomeBluetoothResultListener(this);
            // The call always returns here; a BLUETOOTH_REQUEST result in onActivityResult
            // continues the chain at stage 4.
            bluetoothScanner.requestEnable(this, BLUETOOTH_REQUEST, false, consumer);
            return;
        }

        if (ENSURE_RECEIVE_NOTIFICATION >= step) {
            // The overlay check applies only when the service must use the display and the system
            // is API 23 or newer, where canDrawOverlays exists, so the SDK test has to come before
            // that call.
            needOverlayPermission = QuarantineMonitorService.mustUseDisplay()
                           && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this);
            if (needOverlayPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.P.mTitle = localResources.getString(R.string.app_name);
                builder.P.mMessage = localResources.getString(R.string.please_grant_display_over_app_permission);
                // Not cancelable, so the user has to go through the OK action.
                builder.P.mCancelable = false;
                builder.setPositiveButton(localResources.getString(R.string.ok), new OverlayPermissionClickListener(this));
                builder.show();
            }
            // While the dialog is up, the location-settings stage waits; otherwise the chain goes
            // on to stage 5.
            if (needOverlayPermission) return;
        }

        if (ENSURE_LOCATION_SETTING >= step) {
            locationProvider.queryLocationEnabled(new LocationSettingCallback(this));
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // process requests
        if (requestCode == BLUETOOTH_REQUEST) {
            // Continues at stage 4 whatever resultCode holds, so a refused bluetooth request still
            // moves on to the overlay check.
            ensureRequirements(ENSURE_RECEIVE_NOTIFICATION);
        }
        else if (requestCode == POST_OVERLAY_REQUEST) {
            String userStatus = sessionManager.loadUserInfo().residentialStatus;
            if (userStatus.equalsIgnoreCase(UserInfo.STATUS_STABLE)){
                // For stable residents, RetryHomeRunnable is scheduled 500 ms later on the main
                // thread; other statuses do nothing.
                AndroidSchedulers.mainThread().scheduleDirect(new RetryHomeRunnable(this), 500L, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // dispose
        if (checkUserInfoSubscription != null) {
            checkUserInfoSubscription.dispose();
            // Nulled so a second onPause skips it and onResume sets a fresh one.
            checkUserInfoSubscription = null;
        }
        if (monitorSubscription != null) {
            monitorSubscription.dispose();
            monitorSubscription = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST) {
            // Moves to stage 2 whatever grantResults hold; stage 2 checks the permission again
            // itself.
            ensureRequirements(ENSURE_LOCATION_ENABLED);
        }
    }
}
