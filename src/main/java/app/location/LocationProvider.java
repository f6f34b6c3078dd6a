/*
 * Owns one location source, chosen by Play services availability, polls every 5 s whether location
 * is turned on, and offers static permission checks and dialogs. startPolling, under lock, posts a
 * PollingTask to a Handler on the given looper and starts the source on that looper. Each run
 * calls queryLocationEnabled, which answers at once from LocationManager for the framework source
 * or later through the settings client for the fused one; the answer is posted back to the handler
 * as a NotifyStatusTask. stopPolling cancels the task and stops the source.
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.galvetro.equarantine.R;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

import app.support.LocaleManager;

import d.d.a.a.b.k.a0;
import d.d.a.a.b.k.z;
import d.d.a.a.d.c.y;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class LocationProvider {

    /**
     * 5,000 ms from the end of one poll run to the next; the first run is posted with no delay.
     */
    private static final int PollingInterval = 1000 * 5;

    public ScannerBase source;
    public Context context;
    public LocationManager locationManager;
    public Handler handler;

    /**
     * Read only by chooseSource; the constructor runs chooseSource while this is still false, so
     * setting it later matters only if chooseSource is called again.
     */
    public boolean forceFramework = false;
    public boolean useFused;

    /**
     * Guards started, pollingTask and the source's start and stop calls.
     */
    public final Object lock = new Object();

    public boolean started = false;

    public PollingTask pollingTask = null;
    public LocationCallback callback;

    public LocationProvider(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        chooseSource();
    }

    public interface LocationCallback {
        void onLocationAvailable(boolean isLocationAvailable);
    }

    public final void chooseSource() {
        // 0: Play services available
        if (d.d.a.a.b.d_2.c_4.c(context) == 0 && !forceFramework) {
            // useFused also decides how queryLocationEnabled checks settings, so it must stay in
            // step with source.
            source = new FusedLocationSource(context);
            useFused = true;
            return;
        }

        source = new FrameworkLocationSource(context);
        useFused = false;
    }

    public static boolean hasLocationPermissions(Context context, boolean needBackground) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        // Background location is checked only on API 29 and above; e.g. needBackground true on API
        // 28 checks fine location alone.
        if (needBackground && VERSION.SDK_INT > VERSION_CODES.P) {

            // If we need background perm, and are on Android 10+,
            // make sure both background and whileInUse are granted
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        for (String permission : permissions) {
            int status = ContextCompat.checkSelfPermission(context, permission);
            // The first denied permission ends the check with false; true needs every listed
            // permission granted.
            if (status == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    public static boolean shouldShowRationale(Activity activity, boolean needBackground) {
        boolean showRationale = false;
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            // Fine location is asked first, and if a rationale is due for it background is not
            // checked. Below Android 6 the result is always false.
            showRationale = activity.shouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION
            );
        }

        if (showRationale) {
            return true;
        }

        // The background rationale is consulted only when needed and on API 29 and above.
        if (needBackground && VERSION.SDK_INT > VERSION_CODES.P) {

            showRationale = false;
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                showRationale = activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                );
            }

            if (showRationale) {
                return true;
            }
        }

        return false;
    }

    public static void showLocationDeniedDialog(
        Activity activity,
        boolean background
    ) {
        // Its return value is not used; it is called before LocaleManager.resources is read.
        LocaleManager.getLanguage(
            activity
        );

        Resources resources = LocaleManager.resources;

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_location_denied, null);

        TextView txtRationale = dialogView.findViewById(R.id.txtRationale);
        TextView txtInstruction = dialogView.findViewById(R.id.txtInstruction);
        int instructionResId;
        // background selects the background explanation and its settings instruction; otherwise
        // the while-in-use pair is shown.
        if (background) {
            txtRationale.setText(resources.getText(
                R.string.location_background_explanation)
            );

            instructionResId = R.string.open_app_setting_allow_background_location;
        }
        else {
            txtRationale.setText(resources.getText(
                R.string.location_while_in_use_explanation)
            );

            instructionResId = R.string.open_app_setting_allow_while_in_use_location;
        }
        txtInstruction.setText(resources.getText(
            instructionResId)
        );

        // Cancel only closes the dialog; the positive button hands the activity to
        // AppSettingsClick.
        new AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.use_your_location))
            .setView(dialogView)
            .setNegativeButton(resources.getString(R.string.cancel), null)
            .setPositiveButton(resources.getString(R.string.open_app_setting), new AppSettingsClick(activity))
            .show();
    }

    public static void showPermissionRequestDialog(
        Activity activity,
        boolean usingBackground,
        int requestCode
    ) {
        LocaleManager.getLanguage(
            activity
        );

        Resources resources = LocaleManager.resources;

        ArrayList<String> permissions = new ArrayList<>();

        // Fine location is always in the list; background is added only when asked for and on API
        // 29 and above, so on older versions the background dialog still shows but the list holds
        // fine location alone.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (usingBackground) {
            if (VERSION.SDK_INT > VERSION_CODES.P) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        AlertDialog.Builder dialog;
        if (usingBackground) {
            LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
            NestedScrollView dialogView = (NestedScrollView) inflater.inflate(R.layout.dialog_allow_background_loc_instruction, null);

            TextView txtRationale = dialogView.findViewById(R.id.txtRationale);
            txtRationale.setText(resources.getText(
                R.string.location_background_explanation)
            );

            TextView txtInstruction = dialogView.findViewById(R.id.txtInstruction);
            // The resource named for Android 11 is used above API 29, the one named for Android 10
            // otherwise.
            txtInstruction.setText(resources.getText(
                (VERSION.SDK_INT > VERSION_CODES.Q) ? R.string.instruction_allow_location_background_from_prompt_android_11 : R.string.instruction_allow_location_background_from_prompt_android_10)
            );

            // The background dialog continues with PermissionRetryClick and the plain one with
            // PermissionRequestClick, both given the same permission list and requestCode.
            dialog = new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.use_your_location))
                .setView(dialogView)
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.continue_word), new PermissionRetryClick(activity, permissions, requestCode));
        }
        else {

            dialog = new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.use_your_location))
                .setMessage(resources.getText(R.string.location_while_in_use_explanation))
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setPositiveButton(resources.getString(R.string.continue_word), new PermissionRequestClick(activity, permissions, requestCode));
        }

        dialog.show();
    }

    public void queryLocationEnabled(LocationCallback callback) {
        // The framework path answers synchronously, so callback runs before this method returns.
        if (false == useFused) {

            boolean enabled = false;

            // Enabled if any existing provider is enabled; the loop stops at the first one, and
            // with no providers the answer is false.
            for (String provider : locationManager.getAllProviders()) {
                if (locationManager.getProvider(provider) != null) {
                    enabled = locationManager.isProviderEnabled(provider);
                    if (enabled) {
                        break;
                    }
                }
            }

            callback.onLocationAvailable(enabled);
            return;
        }

        // Two requests, high accuracy and balanced power, each with 1 m displacement, are checked
        // together.
        LocationRequest highAccuracyRequest = new LocationRequest();
        highAccuracyRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        highAccuracyRequest.setSmallestDisplacement(1f);

        LocationRequest balancedRequest = new LocationRequest();
        balancedRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        balancedRequest.setSmallestDisplacement(1f);

        ArrayList<LocationRequest> requests = new ArrayList<>();
        requests.add(highAccuracyRequest);
        requests.add(balancedRequest);

        // check the location settings and report the outcome to the callback
        GoogleApi settingsClient = new SettingsClient(context);

        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest(requests, false, false, null);

        GoogleApiClient apiClient = settingsClient.g;
        BasePendingResult pendingResult = apiClient.enqueue(new y(apiClient, locationSettingsRequest));

        LocationSettingsResponse settingsResponse = new LocationSettingsResponse();
        a0 resultConverter = new a0(settingsResponse);
        PendingResultUtil.StatusConverter statusConverter = PendingResultUtil.a;
        TaskCompletionSource taskSource = new TaskCompletionSource<>();
        pendingResult.addStatusListener(new z(pendingResult, taskSource, resultConverter, statusConverter));

        d.d.a.a.g.l task = taskSource.a;
        // Unlike the framework path, callback is not called within this method; it is handed to
        // ResultCompletionListener, paired with TaskExecutors.MAIN_THREAD.
        ResultCompletionListener completionListener = new ResultCompletionListener(callback);
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.b.b(new d.d.a.a.g.h_2<>(executor, completionListener));
        task.e();
    }

    public void startPolling(Looper looper) {
        synchronized (lock) {
            // A second call while started returns, so only one polling loop and one source
            // registration exist.
            if (started) {
                return;
            }
            started = true;

            pollingTask = new PollingTask();
            // A new Handler on each start; the poll runs, their status posts and the source's
            // updates all use this looper.
            handler = new Handler(looper);
            // The first poll runs as soon as the looper handles it; later ones are spaced by
            // PollingInterval.
            handler.post(pollingTask);
            source.start(
                looper
            );
        }
    }

    public class PollingTask implements Runnable, LocationCallback {
        public final LocationProvider provider = LocationProvider.this;

        /**
         * Volatile because stopPolling may set it from another thread while the looper runs this
         * task.
         */
        public volatile boolean cancelled = false;

        @Override
        public void run() {
            if (cancelled) {
                return;
            }

            // For the fused source the answer can arrive after the next run has already been
            // scheduled below.
            queryLocationEnabled(this);

            // Reschedules itself, so polling continues until cancelled; a cancelled task returns
            // above and is not posted again.
            handler.postDelayed(this, PollingInterval);
        }

        @Override
        public void onLocationAvailable(boolean isLocationAvailable) {
            if (cancelled) {
                return;
            }

            // Posting moves the status report onto the polling looper, whichever thread delivered
            // the answer.
            handler.post(new NotifyStatusTask(this, isLocationAvailable));
        }
    }

    public void stopPolling() {
        synchronized (lock) {
            if (!started) {
                return;
            }
            started = false;

            // Pending posts of this task are not removed; each sees cancelled and returns. A later
            // startPolling makes a new task, so the old one cannot restart.
            pollingTask.cancelled = true;

            source.stop();
        }
    }
}
