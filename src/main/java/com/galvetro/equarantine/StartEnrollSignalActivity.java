/*
 * Collects wifi, location and wristband signals for enrollment. On create it simulates a tap on
 * continue, which checks location permission and then asks for bluetooth, with answers arriving in
 * onRequestPermissionsResult, onActivityResult and onResume. startLocationEnrollment polls wifi
 * scans and location samples, and startWristbandEnrollment scans bluetooth for the user's expected
 * wristbands; each shows a timer and schedules a task 2 seconds later. saveSignals sorts bands
 * into detected and missing and writes the payload as JSON to signals.json, then uploadEnrollment
 * reports the status, each step with its own retry limit. The monitor service is bound in onCreate
 * and unbound in onDestroy, which also stops every scanner.
 */
package com.galvetro.equarantine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.util.ExtraSettings;
import com.microsoft.appcenter.crashes.Crashes;
import com.squareup.moshi.Moshi;

import app.enroll.callbacks.RecheckPermissionsClickListener;
import app.enroll.callbacks.CountdownTickTask;
import app.enroll.callbacks.DismissIfShowingTask;
import app.enroll.callbacks.DismissRunnerListener;
import app.enroll.callbacks.EnrollCompleteAction;
import app.enroll.callbacks.EnrollErrorConsumer;
import app.enroll.callbacks.EnrollLocationRunnable;
import app.enroll.callbacks.EnrollWristbandTask;
import app.enroll.callbacks.ErrorIgnoringConsumer;
import app.enroll.callbacks.FinishActivityRunnable;
import app.enroll.callbacks.FinishEnrollRunnable;
import app.enroll.callbacks.WifiScanCollector;
import app.enroll.callbacks.EnrollBluetoothResultListener;
import app.enroll.callbacks.NextRetryTask;
import app.enroll.callbacks.NoOpAction;
import app.enroll.callbacks.LocationSampleCollector;
import app.enroll.callbacks.DismissAndRunClickListener;
import app.api.ApiSession;
import app.api.ConfigReporter;
import app.api.StableStatusUpdate;
import app.config.model.AppConfig;
import app.config.model.UserInfo;
import app.location.BluetoothScanner;
import app.location.LocationProvider;
import app.location.WifiScanner;
import app.wifi.scan.model.LocationSample;
import app.wifi.scan.model.ScanSnapshot;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.Wristband;
import app.monitor.MonitorListener;
import app.support.LocaleManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableObserveOn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class StartEnrollSignalActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView timerText;

    public TextView messageText;

    public TextView cancelText;

    public Button startButton;

    /**
     * Handed to the payload as wifiScans in saveSignals, together with locationSamples as
     * locations.
     */
    public ArrayList<ScanSnapshot> wifiScans;

    public ArrayList<LocationSample> locationSamples;

    /**
     * Filled by the bluetooth listener set in startWristbandEnrollment. As a TreeSet it collapses
     * repeated reports of one band by compareTo, so Wristband must be Comparable. Its size decides
     * what uploadEnrollment reports.
     */
    public Set<Wristband> enrolledWristbands;

    public boolean wristbandStageDone;

    public Resources resources;

    public WifiScanner wifiScanner;

    public BluetoothScanner bleScanner;

    /**
     * Expected wristbands, one per code in the user's wristbandCodes; saveSignals sorts each into
     * detected or missing.
     */
    public List<Wristband> wristbands = null;

    /**
     * Read and cleared in onResume; when true, the next resume re-runs checkPermissionsAndStart.
     */
    public boolean pendingResume = false;

    /**
     * Main-looper handler, so dialog timeouts and countdown ticks run on the UI thread and can
     * touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // Whether the bluetooth explanation should be shown when bluetooth is requested
    public boolean showBluetoothExplanation = true;

    public MonitorListener monitorListener;


    public AppConfig appConfig;

    public ExtraSettings.SignalEnrollmentSettings enrollmentSettings;

    public ApiSession sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_enroll_signal);

        final ExtraSettings extraSettings = LocaleManager.getExtraSettings();

        sessionManager = ApiSession.getInstance(this);

        final UserInfo userInfo = sessionManager.loadUserInfo();

        // With overrideUserConfig set, the config from extra settings replaces the one saved with
        // the user info, and every later config read in this screen uses that choice.
        appConfig = extraSettings.overrideUserConfig ? extraSettings.appConfig : userInfo.appConfig;

        // Fire-and-forget: NoOpAction and ErrorIgnoringConsumer drop both completion and errors,
        // so a failed report never stops enrollment.
        new CompletableCreate(new ConfigReporter(sessionManager, appConfig.mustUseFrameworkLocationApi))
                .subscribe(NoOpAction.INSTANCE, ErrorIgnoringConsumer.INSTANCE);

        LocaleManager.applyLocale(this);

        // Taken after applyLocale; every string lookup in this screen goes through this field.
        this.resources = LocaleManager.resources;

        this.enrollmentSettings = extraSettings.signalEnrollmentSettings;

        startButton = findViewById(R.id.btnStartTracking);

        timerText = findViewById(R.id.txtTimer);

        messageText = findViewById(R.id.txtMessage);

        cancelText = this.findViewById(R.id.txtCancelEnrollment);

        cancelText.setText(resources.getText(R.string.press_back_to_cancel));

        startButton.setText(resources.getText(R.string.continue_word));

        startButton.setOnClickListener(this);

        messageText.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);

        wifiScanner = new WifiScanner(this);

        locationRequester = new LocationProvider(this);

        // Set before chooseSource so the choice can take the flag into account.
        locationRequester.forceFramework = appConfig.mustUseFrameworkLocationApi;
        locationRequester.chooseSource();

        bleScanner = new BluetoothScanner(this);

        wristbandStageDone = false;

        wifiScans = new ArrayList<>();
        locationSamples = new ArrayList<>();
        enrolledWristbands = new TreeSet<>();
        wristbands = new ArrayList<>();

        // An empty code list leaves no expected bands, so saveSignals then reports none detected
        // and none missing.
        for(String code: userInfo.wristbandCodes)
            wristbands.add(new Wristband(code));

        // Must run before the simulated click below, since checkPermissionsAndStart reads
        // showBluetoothExplanation.
        checkIfShowBluetoothExplanation();

        // simulate clicks on continue
        startButton.performClick();

        // Unbound in onDestroy. monitorListener stays null until onServiceConnected runs.
        bindService(new Intent(this, QuarantineMonitorService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

    }

    public LocationProvider locationRequester;

    public boolean serviceBound = false;

    /**
     * onDismiss is the dismiss listener, so it runs on any dismissal: the timeout after time ms, or
     * the user when cancellable is true.
     */
    public final void showTimedDialog(String message, int time, boolean cancellable, Runnable onDismiss) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message).setCancelable(cancellable).setOnDismissListener(new DismissRunnerListener(onDismiss));

        AlertDialog alertDialog = builder.show();

        // Posted on the main-looper handler, so the timeout runs on the UI thread time ms after
        // the dialog is shown.
        handler.postDelayed(new DismissIfShowingTask(alertDialog), time);
    }

    public final void showDialog(String message, String buttonText, Runnable onButtonClick) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancellable, so back and outside taps do nothing; only the button closes it and runs
        // onButtonClick through DismissAndRunClickListener.
        builder.setMessage(message).setPositiveButton(buttonText, new DismissAndRunClickListener(onButtonClick)).setCancelable(false);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    public final void uploadEnrollment(final int retryCount) {

        // The limit is checked before any work: once retryCount equals
        // maxRetryUploadEnrollmentstatus no upload is tried, a 3000 ms cancellable error dialog is
        // shown, and FinishEnrollRunnable runs when it is dismissed.
        if(retryCount == enrollmentSettings.maxRetryUploadEnrollmentstatus) {

            this.showTimedDialog(this.resources.getString(R.string.error_cannot_update_enrollment_status), 3000, true, new FinishEnrollRunnable(this));

            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Not cancellable, so the user can't close it while the request is pending; it is handed
        // to both result callbacks below.
        dialogBuilder.setView(R.layout.dialog_loading).setCancelable(false);

        AlertDialog loadingDialog = dialogBuilder.create();

        loadingDialog.show();

        // Looked up after show, since the dialog's content view is only inflated then.
        TextView textView = loadingDialog.findViewById(R.id.textView);

        textView.setText(this.resources.getString(R.string.progress_update_signal_enrollment_status));

        // Passes true when the scanner picked up at least one wristband, false when none.
        StableStatusUpdate statusUpdate =
                new StableStatusUpdate(sessionManager, enrolledWristbands.size() != 0);

        // Observed on the main thread so EnrollCompleteAction and EnrollErrorConsumer can close
        // the loading dialog and touch views; the error consumer also receives retryCount.
        new CompletableObserveOn(new CompletableCreate(statusUpdate), AndroidSchedulers.mainThread()).subscribe(
                        new EnrollCompleteAction(this, loadingDialog), new EnrollErrorConsumer(this, loadingDialog, retryCount));
    }

    public Moshi jsonSerializer = new Moshi.Builder().build();

    /**
     * Only a successful save starts uploadEnrollment, from attempt 0. retryCount counts save
     * attempts; when it equals maxRetrySaveSignalToStorage, a failure ends the screen instead of
     * offering another try.
     */
    public final void saveSignals(final int retryCount) {

        UploadPayload payload = new UploadPayload();

        payload.wifiScans = wifiScans;
        payload.locations = locationSamples;
        payload.detectedWristbands = new ArrayList<Wristband>();

        // A copy, so matched bands can be removed without changing enrolledWristbands.
        Set<Wristband> detected = new TreeSet<>(enrolledWristbands);

        // Each expected band takes the first detected band with equal modelId, major and minor,
        // which is then removed from the copy so it cannot match a second expected band. Example:
        // expected A and B with detected A and an unknown C gives detectedWristbands [A] and
        // missingWristbands [B]; C appears in neither.
        for(Wristband band: wristbands)  {

            Wristband toRemove = null;

            for(Wristband detectedBand: detected) {
                if(band.modelId == detectedBand.modelId && band.major == detectedBand.major &&
                        band.minor  == detectedBand.minor) {
                    toRemove = detectedBand;
                    break;
                }
            }

            if(toRemove != null) {
                detected.remove(toRemove);
                payload.detectedWristbands.add(toRemove);
            } else
                payload.missingWristbands.add(band);
        }


        String json = jsonSerializer.adapter(UploadPayload.class).toJson(payload);

        try {
            // Each save overwrites signals.json in the app's private files directory.
            File outputFile = new File(this.getFilesDir(), "signals.json");

            try (FileOutputStream fileWriter = new FileOutputStream(outputFile)) {
                // getBytes encodes the JSON with the platform default charset.
                fileWriter.write(json.getBytes());
            }

        } catch (Exception e) {
            // Any exception while opening or writing the file is logged, sent to crash tracking
            // wrapped in an IOException, and then handled below.
            Timber.tag("EnrollSignalActivity").e("Error saving signal data");
            Timber.e(e);
            Crashes.trackError(new IOException("Error saving signal data", e), null, null);

            // At the limit, a 3000 ms cancellable dialog says the app will exit and
            // FinishActivityRunnable runs on dismissal; below it, a non-cancellable dialog offers
            // a retry through NextRetryTask with the current retryCount.
            if(retryCount == enrollmentSettings.maxRetrySaveSignalToStorage)
                this.showTimedDialog(this.resources.getString(R.string.error_processing_signal_will_exit), 3000, true, new FinishActivityRunnable(this));
            else
                this.showDialog(this.resources.getString(R.string.error_signal_store),resources.getString(R.string.retry), new NextRetryTask(this, retryCount));

            // Keeps a failed save from going on to the upload.
            return;
        }

        // Upload attempts count from 0, separately from the save attempts.
        this.uploadEnrollment(0);
    }

    /**
     * The timer text is updated right away. While time is above 0, the next step is posted 1000 ms
     * later. At 0 or below, nextStep runs at once, if it is not null. Once the screen is destroyed,
     * nothing runs.
     */
    public final void runCountdown(final int time, Runnable nextStep) {
        if (isDestroyed()) return;

        updateTimerText(time);

        if(time > 0)
            handler.postDelayed(new CountdownTickTask(this, time, nextStep),
                1000L);
        else if (nextStep != null)
            nextStep.run();
    }

    public final void updateTimerText(final int time) {
        // Example: 125 seconds gives 2 and 5, shown as "02:05"; minutes are not capped, so 3600
        // shows "60:00".
        final int minutes = time / 60;
        final int seconds = time % 60;

        String text = String.format("%02d:%02d",minutes, seconds);
        this.timerText.setText(text);
    }

    public final void startLocationEnrollment(final int attempt) {

        // The resource string takes the stage length in seconds as its format argument.
        String message = String.format(this.resources.getString(R.string.walk_slowly_around_at_the_place_of_quarantine),enrollmentSettings.enrollLocationTimeSec);

        this.timerText.setVisibility(View.VISIBLE);

        // Shows the full stage length before any countdown tick.
        this.updateTimerText(enrollmentSettings.enrollLocationTimeSec);

        this.messageText.setText(message);

        this.messageText.setVisibility(View.VISIBLE);

        AndroidSchedulers.mainThread()
                        .scheduleDirect(new EnrollLocationRunnable(this, attempt), 2, TimeUnit.SECONDS);

        // INVISIBLE rather than GONE, so the layout keeps the button's space.
        this.startButton.setVisibility(View.INVISIBLE);

        this.wifiScanner.toggleWifiOnStale = true;
        // Math.max(9500, 2000) evaluates to 9500, so the scan interval is 9500 ms.
        this.wifiScanner.scanIntervalMs = Math.max(9500, 2000);
        // Listener and settings are set before start, so the first scan already uses them.
        this.wifiScanner.listener = new WifiScanCollector(this);
        this.wifiScanner.start(Looper.getMainLooper());

        // High accuracy and the sample callback are set on the chosen source before polling
        // starts.
        locationRequester.source.mode = app.location.LocationAccuracy.HighAccuracy;
        locationRequester.source.setCallback(new LocationSampleCollector(this));
        locationRequester.startPolling(Looper.getMainLooper());

    }

    public final void startWristbandEnrollment(final int attempt) {

        // Same layout steps as the location stage, using the wristband stage length in seconds.
        String message = String.format(this.resources.getString(R.string.hold_wristband_near_phone_for_second), enrollmentSettings.enrollWristbandTimeSec);

        this.timerText.setVisibility(View.VISIBLE);

        this.updateTimerText(enrollmentSettings.enrollWristbandTimeSec);

        this.messageText.setText(message);

        this.messageText.setVisibility(View.VISIBLE);

        AndroidSchedulers.mainThread()
                .scheduleDirect(new EnrollWristbandTask(this, attempt), 2, TimeUnit.SECONDS);

        this.startButton.setVisibility(View.INVISIBLE);

        this.bleScanner.filterWristband = appConfig.enableBleStrictMode;
        this.bleScanner.scanMode = BluetoothScanner.ScanMode.LowLatency;
        // Cleared and refilled, so the scanner holds exactly the expected wristbands and nothing
        // from an earlier call.
        this.bleScanner.devices.clear();
        for(Wristband b : wristbands)
            this.bleScanner.addDevice(b);
        this.bleScanner.listener = new BluetoothScanner.ScanListener() {
            @Override
            public void onState(boolean enabled) {
            }

            @Override
            public void onDevice(Wristband wristband) {
                // Each reported band goes into the TreeSet; repeated reports of one band add
                // nothing new.
                enrolledWristbands.add(wristband);
            }
        };
        bleScanner.startScan(Looper.getMainLooper());

    }

    // Reads from the intent whether the bluetooth explanation should be shown
    private void checkIfShowBluetoothExplanation() {
        // Stays true when there is no intent or no such extra.
        showBluetoothExplanation = true;
        if(getIntent() != null)
            showBluetoothExplanation = getIntent().getBooleanExtra("needShowBluetoothExplanation", true);
    }

    // Handle when the result of bluetooth request is sent back
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code passed to requestEnable in checkPermissionsAndStart.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth was turned on, so the check runs again; the explanation flag is
                // already false, so the explanation is not shown again.
                checkPermissionsAndStart();
            } else {
                // The user didn't turn on bluetooth
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The non-cancellable dialog only closes through OK, which hands over to
                // RecheckPermissionsClickListener.
                builder.setMessage(resources.getString(R.string.please_enable_bluetooth))
                        .setCancelable(false).setPositiveButton(resources.getString(R.string.ok), new RecheckPermissionsClickListener(this));
                builder.show();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Only the continue button is handled; other ids have no effect.
        switch (view.getId()) {
            case R.id.btnStartTracking: {
                checkPermissionsAndStart();
                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
        serviceBound = false;
        // Back cancels the enrollment: the scans stop with the screen, and so does the countdown.
        wifiScanner.stop();
        locationRequester.stopPolling();
        bleScanner.stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 is the request code used by showPermissionRequestDialog in checkPermissionsAndStart.
        // When permission is still missing and no rationale is due, nothing happens and the flow
        // waits.
        if (requestCode == 100) {
            if(LocationProvider.hasLocationPermissions(this, false)) {
                checkPermissionsAndStart();
            } else if(LocationProvider.shouldShowRationale(this, false))
                LocationProvider.showLocationDeniedDialog(this, false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingResume) {
            // Cleared before the call so a later resume doesn't run the check again.
            pendingResume = false;
            checkPermissionsAndStart();
        }
    }


    public final void checkPermissionsAndStart() {
        // Location permission comes first; without it a request dialog with code 100 is shown and
        // the bluetooth step waits for onRequestPermissionsResult.
        if (!LocationProvider.hasLocationPermissions(this, false)) {
            LocationProvider.showPermissionRequestDialog(this, false, 100);
            return;
        }

        // EnrollBluetoothResultListener receives the outcome of the enable request. The flag is
        // cleared afterwards, so the explanation is offered at most once per screen.
        this.bleScanner.requestEnable(this, 102, this.showBluetoothExplanation, new EnrollBluetoothResultListener(this));
        this.showBluetoothExplanation = false;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;

            // The cast works only for a service in this process that returns its LocalBinder.
            QuarantineMonitorService.LocalBinder binder =  (QuarantineMonitorService.LocalBinder) service;
            StartEnrollSignalActivity.this.monitorListener =  binder.getService().userConfigListener;

            // Every new connection schedules the watchdog again.
            StartEnrollSignalActivity.this.monitorListener.scheduleWatchdog();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
}
