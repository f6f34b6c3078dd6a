/*
 * Runs quarantine monitoring as an Android foreground service. onCreate checks the device, login
 * and quarantine end time, and resets interrupted verification records in Realm. It then starts a
 * worker HandlerThread and either posts ReadInputSignalTask or shows a moving reminder.
 * readInputSignal builds a QuarantineMonitor whose scores reach signalCallback for throttled
 * upload, and checkSignal polls the server for verification alerts. processServerVerifications
 * reconciles those alerts with local results and uploads the finished ones. Local prompts wait in
 * pendingVerifications and are shown one at a time, and delayed loops carry a token and stop once
 * it differs from activeToken or stopped is set.
 */
package com.galvetro.equarantine.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.shared.core.api.AlertStatusUploadTask;
import app.api.ApiSession;
import app.api.PendingVerifyAlertFetch;
import app.api.PositionScoreUploadTask;
import app.api.UserInfoLoader;
import app.config.model.AppConfig;
import app.config.model.UserInfo;
import app.config.model.VerificationStatus;
import app.monitor.ApplyCheckResultTask;
import app.monitor.CheckUserInfoConsumer;
import app.monitor.ClearFlagOnErrorListener;
import app.monitor.MonitorConstants;
import app.monitor.MonitorErrorHandler;
import app.monitor.MonitorListener;
import app.monitor.ReadInputSignalTask;
import app.monitor.RestartConsumer;
import app.monitor.ScheduleWatchdogTask;
import app.monitor.ResultUpdateTask;
import app.monitor.ServerSyncConsumer;
import app.monitor.PositionScoreUploadedAction;
import app.monitor.UploadResultsErrorConsumer;
import app.monitor.UploadResultsSuccessAction;
import app.monitor.VerifyCompleteTask;
import app.monitor.VerifyDialogTask;
import app.monitor.VerifyReplyTimeoutTask;
import app.location.QuarantineMonitor;
import app.wifi.scan.model.LocationSample;
import app.wifi.scan.model.ScanSnapshot;
import app.wifi.scan.model.ScanSummary;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.WifiReportBase;
import app.wifi.scan.model.WristbandRecord;
import app.support.ExternalLogger;
import app.support.LocaleManager;

import c.f.b.f_2;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.R;
import com.galvetro.equarantine.VerifyQrScanActivity;
import com.galvetro.equarantine.util.ExtraSettings;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.microsoft.appcenter.crashes.Crashes;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.internal.fields.FieldDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class QuarantineMonitorService extends Service {
    /**
     * Built in onCreate and shown through startForeground as notification 10; showDebugInfo later
     * replaces its text and re-posts it under the same id.
     */
    public NotificationCompat.Builder foregroundNotification;
    /**
     * Kept after showVerificationNotification posts notification 11, so tickCountdown can rebuild
     * the same notification each second with a new count.
     */
    public NotificationCompat.Builder countdownNotification;
    public Resources resources;
    public NotificationManagerCompat notifier;
    public ApiSession repository;
    /**
     * Returned by onBind, so a bound client can reach this instance through
     * LocalBinder.getService.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Fully qualified because the inner MonitorListener class shadows the imported interface; the
     * object is created in the constructor and each callback posts a task onto handler.
     */
    public final app.monitor.MonitorListener userConfigListener;
    public BatteryManager batteryManager;
    public Vibrator vibrator;
    public AlertDialog verifyDialog;

    /**
     * Bound to handlerThread's looper in onCreate; every delayed loop in this class (countdown,
     * rechecks, retries, debug refresh) is posted here.
     */
    public Handler handler;
    public HandlerThread handlerThread;
    public UserInfo userInfo;
    /**
     * When true, appConfig comes from ExtraSettings instead of the logged-in user's info.
     */
    public boolean overrideUserConfig = false;
    public AppConfig appConfig;
    /**
     * Checked at the start of fetchUserInfo, checkSignal, readInputSignal and showDebugInfo; stop
     * sets it so those loops end.
     */
    public boolean stopped;
    /**
     * An elapsedRealtime deadline; while snooze is enabled, showVerificationNotification returns
     * without prompting until this time has passed.
     */
    public long cooldownUntilMs;

    /**
     * Created in readInputSignal; showDebugInfo reads its scores, last scans and wristband fields.
     */
    public QuarantineMonitor currentSignalMonitor;

    /**
     * elapsedRealtime taken in onCreate, used for the uptime seconds in the debug text.
     */
    public long startedAtMs;

    public ExtraSettings.ServiceSettings serviceSettings;
    public ExtraSettings.SignalEnrollmentSettings signalEnrollmentSettings;

    public QuarantineMonitorService() {
        this.userConfigListener = new UserConfigListener(this);
    }


    /**
     * Each delayed loop keeps the token it was started with and returns as soon as that token no
     * longer equals this value.
     */
    public int activeToken = 1;

    public int generation = 1;
    public boolean signalsReady = false;
    /**
     * elapsedRealtime of the last recorded score; -1 means none yet, which lets the first score
     * past the throttle in onScoreUpdated.
     */
    public long lastPositionTimeMs = -1;
    /**
     * The last recorded score; onScoreUpdated compares against it to allow an earlier upload when
     * the score changed.
     */
    public double positionScore = -1;
    /**
     * While true, onScoreUpdated drops every new score.
     */
    public boolean positionUploadPending = false;
    public long lastSignalTimeMs = -1;
    public double[] scoreHistory = null;
    public boolean bleScoreUploadPending = false;
    /**
     * Queue of local verification prompts; only the head is ever shown, and enqueueVerification
     * keeps at most one entry per type.
     */
    public ArrayList<LocalVerification> pendingVerifications = new ArrayList<>();
    /**
     * elapsedRealtime of the last moving reminder, -1 before the first.
     */
    public long lastReminderMs = -1;
    public int lastQueueIndex = 1;

    /**
     * Serializes the ScanSummary that onScoreUpdated uploads.
     */
    public JsonAdapter<ScanSummary> signalAdapter;
    public JsonAdapter<WristbandRecord> wristbandAdapter;
    {
        signalAdapter = new Moshi.Builder().build().adapter(ScanSummary.class);
        wristbandAdapter = new Moshi.Builder().build().adapter(WristbandRecord.class);
    }

    /**
     * Stamps a report with the prompt counters, the time of the last prompt, the battery level and
     * the default device id. It runs right before the report is serialized, so the upload carries
     * current values.
     */
    public static void fillSignalData(QuarantineMonitorService service, WifiReportBase report) {
        report.countShownVerifyNotification = service.promptCount;
        report.countNoResponseVerifyNotification = service.timeoutCount;
        report.countSuccessVerifyNotification = service.successCount;
        report.countFailedVerifyNotification = service.failedCount;
        report.lastShownVerifyNotificationTimestamp = service.lastPromptMs;

        int capacity = service.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // getIntProperty yields Integer.MIN_VALUE when the property isn't supported; the report
        // records -1 instead.
        if (capacity == Integer.MIN_VALUE) capacity = -1;
        report.phoneBatteryPercentage = capacity;

        report.sddvId = service.repository.defaultDevice;
    }

    public final MonitorCallback signalCallback = new MonitorCallback() {
        public @Override
        void onScoreUpdated(double score, ScanSummary summary) {
            // Only one score upload may be in flight; scores arriving while positionUploadPending is
            // set are dropped, not queued.
            if (!appConfig.enableScoreReport) return;

            if (positionUploadPending) return;

            long now = SystemClock.elapsedRealtime();

            // Example: reportScorePeriodSec 300, reportScoreMinPeriodSec 60, last upload 90 s ago.
            // An unchanged score fails both tests (90000 < 300000), so it is dropped. A changed
            // score passes the second test (90000 >= 60000), so it is uploaded.
            boolean process = true;
            if (lastPositionTimeMs != -1) {
                long diff = now - lastPositionTimeMs;
                process =
                        diff >= appConfig.reportScorePeriodSec * 1000 ||
                        (score != positionScore && diff >= appConfig.reportScoreMinPeriodSec * 1000);
            }
            if (!process) return;
            fillSignalData(QuarantineMonitorService.this, summary);

            // Set before the upload is subscribed, so calls that come in meanwhile return at the
            // check above; now and score go to PositionScoreUploadedAction for its success path.
            positionUploadPending = true;
            String json = signalAdapter.toJson(summary);
            new CompletableCreate(new PositionScoreUploadTask(repository, score, json)).subscribeOn(Schedulers.io())
                .subscribe(new PositionScoreUploadedAction(this, now, score), new ClearFlagOnErrorListener(this));
        }
    };

    /**
     * Clients that bind to the service get this instance through getService.
     */
    public class LocalBinder extends Binder {
        public QuarantineMonitorService getService() {
            return QuarantineMonitorService.this;
        }
    }

    /**
     * What the monitor's host and the score upload tasks reach the service through.
     */
    public class MonitorListener {
        public final QuarantineMonitorService service = QuarantineMonitorService.this;
    }

    /**
     * The monitor's host: QuarantineMonitor hands each evaluated score to onScoreUpdated.
     */
    public abstract class MonitorCallback extends MonitorListener implements QuarantineMonitor.Host {
        public abstract void onScoreUpdated(double score, ScanSummary summary);
    }

    /**
     * The part of the bound listener that the watchdog and config tasks reach the service through.
     */
    public static class EnrollmentCallback {
        public final QuarantineMonitorService service;

        public EnrollmentCallback(QuarantineMonitorService service) {
            this.service = service;
        }
    }

    /**
     * The part of the bound listener that the verification reply tasks use.
     */
    public static class VerificationCallback extends EnrollmentCallback {
        public VerificationCallback(QuarantineMonitorService service) {
            super(service);
        }
    }

    /**
     * Implements the imported monitor listener by posting one task per callback onto the service's
     * handler, so these callbacks run in order on handlerThread rather than on the caller's
     * thread.
     */
    public static class UserConfigListener extends VerificationCallback implements app.monitor.MonitorListener {
        public UserConfigListener(QuarantineMonitorService quarantineMonitorService) {
            super(quarantineMonitorService);
        }

        @Override
        public void onUserConfigChanged(boolean configOnly) {
            this.service.handler.post(new ApplyCheckResultTask(this, configOnly));
        }

        @Override
        public void scheduleWatchdog() {
            this.service.handler.post(new ScheduleWatchdogTask(this));
        }

        @Override
        public void scheduleVerifyReplyTimeout(int queueIndex) {
            this.service.handler.post(new VerifyReplyTimeoutTask(this, queueIndex));
        }

        @Override
        public void completeVerification(int queueIndex, boolean success) {
            this.service.handler.post(new VerifyCompleteTask(this, queueIndex, success));
        }
    }

    /**
     * Loads user info on the io scheduler and hands it to CheckUserInfoConsumer, with errors going
     * to MonitorErrorHandler. onCreate schedules the first call after checkUserInfoPeriodMinute.
     */
    public final void fetchUserInfo() {
        if (stopped) return;
        SingleCreate single = new SingleCreate<>(new UserInfoLoader(repository));
        Scheduler scheduler = Schedulers.io();
        // Throws NullPointerException with this message before the SingleSubscribeOn is built if
        // no scheduler is returned.
        Objects.requireNonNull(scheduler, "scheduler is null");
        new SingleSubscribeOn<>(single, scheduler).subscribe(new CheckUserInfoConsumer(this), new MonitorErrorHandler(this));
    }

    /**
     * Sends statuses in one upload; an empty list returns without a network call. The ids are
     * collected in list order so that both the success and the error handlers know which records
     * the upload covered.
     */
    public final void uploadResults(List<VerificationStatus> results) {
        if (results.size() == 0) return;
        String[] ids = new String[results.size()];
        int i = 0;
        for (VerificationStatus r : results) {
            ids[i] = r.id;
            i++;
        }
        new CompletableCreate(new AlertStatusUploadTask(repository, results)).subscribeOn(Schedulers.io())
            .subscribe(new UploadResultsSuccessAction(this, ids), new UploadResultsErrorConsumer(this, ids));
    }

    /**
     * A stale token or a stopped service ends the loop. When server-triggered prompts are off or
     * it is quiet hours, the fetch is skipped and only the recheck is scheduled. Otherwise pending
     * alerts are fetched on io, and both the success and the failure consumer receive the same
     * token to continue the loop.
     */
    public final void checkSignal(int token) {
        if (stopped) return;
        if (token != activeToken) return;

        if (!appConfig.enableServerTriggeredNoti || isInQuietHours()) {
            scheduleRecheck(token);
            return;
        }
        SingleCreate single = new SingleCreate<>(new PendingVerifyAlertFetch(repository));
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        new SingleSubscribeOn<>(single, scheduler).subscribe(new ServerSyncConsumer(this, token), new RestartConsumer(this, token));
    }

    /**
     * Runs four Realm transactions in order: match pending server checks with local results per
     * type, delete old finished records, hand QR results to ResultUpdateTask, then mark finished
     * records as uploading. The upload starts only after the last commit.
     */
    public final void processServerVerifications() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Wall-clock milliseconds, the same scale as createdEpoch, doneEpoch and
            // localWindowMsec below.
            long now = System.currentTimeMillis();
            for (int type : MonitorConstants.verificationTypes) {
                // One transaction per type; the match and the deletion of the consumed local
                // record commit together.
                realm.beginTransaction();
                realm.checkIfValid();
                RealmQuery<LocalVerification> localQuery = new RealmQuery<>(realm, LocalVerification.class);
                localQuery.realm.checkIfValid();
                localQuery.equalTo("type", Integer.valueOf(type));
                LocalVerification local = localQuery.findFirst();
                realm.checkIfValid();
                RealmQuery<ServerVerification> serverQuery = new RealmQuery<>(realm, ServerVerification.class);
                serverQuery.realm.checkIfValid();
                serverQuery.equalTo("type", Integer.valueOf(type));
                serverQuery.realm.checkIfValid();
                serverQuery.equalTo("result", Integer.valueOf(ServerVerification.RESULT_UNKNOWN));
                serverQuery.equalTo("isUploading", Boolean.FALSE);
                // Ascending createdEpoch, so the earliest server check inside the window is the
                // one that takes the local result.
                serverQuery.sort("createdEpoch");
                RealmResults<ServerVerification> server = serverQuery.findAll();
                long localAt = local == null ? -1 : local.realmGet$doneEpoch();
                boolean matched = false;

                // the first pending server check within the local window takes the local result,
                // later ones within the window are ignored, expired ones fail
                for (ServerVerification m : server) {
                    // Example: local doneEpoch 1000000, window 60000. A check created at 1030000
                    // (gap 30000) takes the result, and a later one at 1050000 is ignored. One
                    // created at 900000 (gap 100000) is outside the window and fails once 960000 <
                    // now.
                    if (local != null && Math.abs(m.realmGet$createdEpoch() - localAt) <= m.realmGet$localWindowMsec()) {
                        if (matched) {
                            m.realmSet$result(ServerVerification.RESULT_IGNORED);
                        } else {
                            // A local record in NOTI_DONE turns the server check into
                            // RESULT_PENDING for the QR step below; any other local state fails
                            // it.
                            m.realmSet$result(local.realmGet$notiState() == LocalVerification.NOTI_DONE
                                    ? ServerVerification.RESULT_PENDING : ServerVerification.RESULT_FAILED);
                            m.realmSet$resultData(local.realmGet$resultData());
                            m.realmSet$doneEpoch(localAt);
                            matched = true;
                        }
                    }
                    else if (m.realmGet$createdEpoch() + m.realmGet$localWindowMsec() < now) {
                        m.realmSet$result(ServerVerification.RESULT_FAILED);
                    }
                }
                realm.insertOrUpdate(server);
                // The consumed local result is deleted, so it can't match another server check on
                // a later run.
                if (matched) {
                    local.deleteFromRealm();
                }
                realm.commitTransaction();
            }
            // remove old server verifications
            realm.beginTransaction();
            realm.checkIfValid();
            RealmQuery<ServerVerification> oldQuery = new RealmQuery<>(realm, ServerVerification.class)
                    .in("result", new Integer[] {
                            ServerVerification.RESULT_DONE, ServerVerification.RESULT_FAILED,
                            ServerVerification.RESULT_IGNORED });
            oldQuery.equalTo("isUploading", Boolean.FALSE);
            // Example: verifyAlertCachePeriodMinute 30 gives a cutoff 1800000 ms before now. Only
            // records with a final result that are not being uploaded are removed.
            long cutoff = now - serviceSettings.verifyAlertCachePeriodMinute * 60000;
            oldQuery.realm.checkIfValid();
            FieldDescriptor createdDescriptor = oldQuery.schema.getFieldDescriptors("createdEpoch", RealmFieldType.INTEGER);
            TableQuery oldTableQuery = oldQuery.query;
            // Adds createdEpoch < cutoff directly on the native query; resetting queryValidated
            // makes findAll validate the query again before running it.
            oldTableQuery.nativeLess(oldTableQuery.nativePtr, createdDescriptor.getColumnKeys(), createdDescriptor.getNativeTablePointers(), cutoff);
            oldTableQuery.queryValidated = false;
            oldQuery.findAll().deleteAllFromRealm();
            realm.commitTransaction();

            // hand QR check results over to the result update task
            realm.beginTransaction();
            realm.checkIfValid();
            RealmQuery<ServerVerification> detectedQuery = new RealmQuery<>(realm, ServerVerification.class);
            detectedQuery.realm.checkIfValid();
            detectedQuery.equalTo("result", Integer.valueOf(ServerVerification.RESULT_PENDING));
            RealmResults<ServerVerification> detected = detectedQuery.findAll();
            for (ServerVerification m : detected) {
                // Only type 1 records are handed on; other pending types stay RESULT_PENDING.
                // RESULT_VERIFYING keeps a later pass from handing the same record twice, and
                // onCreate turns RESULT_VERIFYING back into RESULT_PENDING after a restart.
                if (m.realmGet$type() == 1) {
                    m.realmSet$result(ServerVerification.RESULT_VERIFYING);
                    // The task receives the object returned by realm.copyFromRealm rather than the
                    // record from this query.
                    ServerVerification copy = realm.copyFromRealm(m);
                    // resultData "1" becomes RESULT_DONE; any other value, null included, becomes
                    // RESULT_FAILED.
                    int status = "1".equals(copy.realmGet$resultData())
                            ? ServerVerification.RESULT_DONE : ServerVerification.RESULT_FAILED;
                    // Posted, so the task runs later on handlerThread with the copy and the chosen
                    // status.
                    handler.post(new ResultUpdateTask(copy, status));
                }
            }
            realm.commitTransaction();

            realm.beginTransaction();
            realm.checkIfValid();
            RealmQuery<ServerVerification> uploadQuery = new RealmQuery<>(realm, ServerVerification.class)
                    .in("result", new Integer[] {
                            ServerVerification.RESULT_DONE, ServerVerification.RESULT_FAILED,
                            ServerVerification.RESULT_IGNORED });
            uploadQuery.equalTo("isUploading", Boolean.FALSE);
            RealmResults<ServerVerification> results = uploadQuery.findAll();
            List<VerificationStatus> statusList = new ArrayList<>();
            for (ServerVerification m : results) {
                VerificationStatus status = new VerificationStatus();
                status.id = m.realmGet$id();
                switch (m.realmGet$result()) {
                    case ServerVerification.RESULT_DONE: status.status = "done"; break;
                    case ServerVerification.RESULT_FAILED: status.status = "failed"; break;
                    // The query admits only DONE, FAILED and IGNORED, so this branch covers
                    // IGNORED.
                    default: status.status = "ignored"; break;
                }
                statusList.add(status);
            }
            // Flagged inside the same transaction, so a later pass neither resends these records
            // nor deletes them in the cleanup step. onCreate clears any leftover flags at start.
            results.setBoolean("isUploading", true);
            realm.commitTransaction();

            // Runs after the commit; an empty list ends in uploadResults without a request.
            uploadResults(statusList);
        }
    }

    /**
     * Counts as a failed prompt and stamps the record with the current time and notiState 5. It
     * is inserted only when no stored record has the same type; a null type is matched against
     * stored null types. An existing record keeps its own doneEpoch.
     */
    public final void saveVerification(LocalVerification verification) {
        ++failedCount;
        verification.realmSet$doneEpoch(System.currentTimeMillis());
        verification.realmSet$notiState(LocalVerification.NOTI_CANCEL);
        // only save if not exists
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.checkIfValid();
            // An empty ordering, so the results are unsorted; only their count is used.
            DescriptorOrdering ordering = new DescriptorOrdering();
            RealmObjectSchema schema;
            TableQuery query;
            if (!RealmModel.class.isAssignableFrom(LocalVerification.class)) {
                schema = null;
                query = null;
            } else {
                // Builds a raw TableQuery on the LocalVerification table so that the type match
                // below can take a null type.
                schema = realm.schema.getSchemaForClass(LocalVerification.class);
                Table table = schema.table;
                long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
                query = new TableQuery(table.context, table, nativeWhere);
            }
            Integer type = verification.realmGet$type();
            realm.checkIfValid();
            FieldDescriptor typeDescriptor = schema.getFieldDescriptors("type", RealmFieldType.INTEGER);
            if (type == null) {
                query.nativeIsNull(query.nativePtr, typeDescriptor.getColumnKeys(), typeDescriptor.getNativeTablePointers());
                query.queryValidated = false;
            } else {
                query.nativeEqual(query.nativePtr, typeDescriptor.getColumnKeys(), typeDescriptor.getNativeTablePointers(), type.intValue());
                query.queryValidated = false;
            }
            realm.checkIfValid();
            realm.checkIfValid();
            OsSharedRealm sharedRealm = realm.sharedRealm;
            query.validateQuery();
            // Runs the query natively; the result is wrapped only to read its size.
            long nativeCreateResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), query.nativePtr, ordering.nativePtr);
            OsResults found = new OsResults(sharedRealm, query.table, nativeCreateResults);
            if (new RealmResults<>(realm, found, LocalVerification.class).osResults.size() == 0L) {
                realm.insertOrUpdate(verification);
            }
            realm.commitTransaction();
        }
    }


    /**
     * Both counts are set from verifyNotiPeriodSec whenever a prompt is shown; tickCountdown
     * lowers countdownSec and compares it with half of totalCountdownSec.
     */
    public int totalCountdownSec;
    public int countdownSec;


    /**
     * Needs a non-empty queue because it reads the head. Quiet hours and an active snooze return
     * before the head is touched, leaving it queued. Otherwise the head is marked NOTI_WAITING,
     * the prompt is counted, and it is shown either as a dialog or as countdown notification 11
     * ticking every second.
     */
    public final void showVerificationNotification() {
        if (isInQuietHours()) return;

        if (appConfig.notiSnoozePeriodSec > 0 && SystemClock.elapsedRealtime() <= cooldownUntilMs) return;

        // tickCountdown acts only while the head is NOTI_WAITING, so this must happen before the
        // first tick.
        pendingVerifications.get(0).realmSet$notiState(LocalVerification.NOTI_WAITING);
        ++promptCount;
        lastPromptMs = System.currentTimeMillis();

        // Below Android M no overlay permission exists to check, so the dialog needs only
        // mustUseDisplay.
        if (mustUseDisplay() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(this) : true)) {
            LocalVerification v = pendingVerifications.get(0);
            Intent intent = null;
            if (v.realmGet$type() == 1) intent = new Intent(getApplicationContext(), VerifyQrScanActivity.class);
            intent.putExtra("verifyNotificationIndex", v.realmGet$queueIndex());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            totalCountdownSec = countdownSec = appConfig.verifyNotiPeriodSec;

            // The dialog is created on the main thread; this branch sets the countdown totals but
            // posts no tickCountdown.
            AndroidSchedulers.mainThread().scheduleDirect(new VerifyDialogTask(this, v, intent));
        }
        else {
            LocalVerification v = pendingVerifications.get(0);
            totalCountdownSec = countdownSec = appConfig.verifyNotiPeriodSec;
            PendingIntent pending = null;
            if (v.realmGet$type() == 1) {
                Intent intent = new Intent(getApplicationContext(), VerifyQrScanActivity.class);
                intent.putExtra("verifyNotificationIndex", v.realmGet$queueIndex());
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code,
                // so the extra always carries the current head's queueIndex.
                pending = PendingIntent.getActivity(
                    getApplicationContext(), 101,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.galvetro.notification.quarantineservice");
            builder.mNotification.icon = R.drawable.ic_question_answer;
            builder.mPriority = NotificationCompat.PRIORITY_HIGH;
            builder.mCategory = Notification.CATEGORY_ALARM;
            // Ongoing keeps the prompt from being swiped away, and alert-once stops the per-second
            // updates from sounding again.
            builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, false);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(String.format("(%d%s) %s", countdownSec,
                    resources.getString(R.string.seconds),
                    v.realmGet$message()));
            builder.setStyle(style);
            builder.mGroupKey = "com.galvetro.notification.verification";
            builder.mContentIntent = pending;
            String verify = resources.getString(R.string.verify);
            // The Verify button uses the same PendingIntent as tapping the notification.
            builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_check, verify, pending));
            countdownNotification = builder;
            notifier.notify(11, countdownNotification.build());
            handler.postDelayed(this::tickCountdown, 1000);
        }
        // vibrate
        vibrator.vibrate(new long[]{0, 500, 1000}, 0);
    }

    /**
     * Ends silently when the queue is empty or the head is no longer NOTI_WAITING. Example:
     * verifyNotiPeriodSec 60 gives 60 ticks. At 30 the notification is cancelled and posted fresh,
     * so it can alert again. At 0 the prompt times out.
     */
    public final void tickCountdown() {
        if (pendingVerifications.size() == 0) return;
        LocalVerification v = pendingVerifications.get(0);
        if (v.realmGet$notiState() != LocalVerification.NOTI_WAITING) return;
        --countdownSec;
        // A timeout raises timeoutCount here and failedCount inside saveVerification, then drops
        // the head and stops the vibration.
        if (countdownSec <= 0) {
            ++timeoutCount;
            if (appConfig.notiSnoozePeriodSec > 0)
                cooldownUntilMs = SystemClock.elapsedRealtime() + appConfig.notiSnoozePeriodSec * 1000;
            notifier.cancel(11);
            saveVerification(v);
            removeHeadVerification();
            vibrator.cancel();
            return;
        }
        NotificationCompat.Builder notiBuilder = countdownNotification;
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(String.format("(%d%s) %s", countdownSec,
            resources.getString(R.string.seconds),
            pendingVerifications.get(0).realmGet$message()));
        notiBuilder.setStyle(style);

        // Integer division: a total of 61 cancels at 30.
        if (countdownSec == totalCountdownSec / 2) {
            // half time notification cancel
            notifier.cancel(11);
        }

        notifier.notify(11, countdownNotification.build());

        handler.postDelayed(this::tickCountdown, 1000);
    }

    /**
     * Drops the head and at once tries to show the next entry, if any.
     */
    public final void removeHeadVerification() {
        pendingVerifications.remove(0);
        if (pendingVerifications.size() != 0) {
            showVerificationNotification();
        }
    }

    /**
     * Discards the prompt during quiet hours or when verifyNotiPeriodSec is not positive. A new
     * entry whose type == that of a queued one is dropped, and the queued entry keeps its place.
     */
    public final void enqueueVerification(LocalVerification verification) {
        if (isInQuietHours()) return;

        if (appConfig.verifyNotiPeriodSec <= 0) return;

        boolean addToQueue = true;
        for (LocalVerification v : pendingVerifications) {
            if (v.realmGet$type() == verification.realmGet$type()) {
                addToQueue = false;
                break;
            }
        }
        if (addToQueue)
            pendingVerifications.add(verification);
        // Only a head still in NOTI_PENDING starts a prompt, so adding an entry never restarts a
        // prompt already counting down.
        if (pendingVerifications.get(0).realmGet$notiState() == LocalVerification.NOTI_PENDING) {
            showVerificationNotification();
        }
    }

    /**
     * These counters go into every report through fillSignalData. promptCount rises per prompt
     * shown, timeoutCount per expired countdown, and failedCount per saveVerification call.
     */
    public int promptCount = 0;
    public int successCount = 0;
    public int failedCount = 0;
    public int timeoutCount = 0;
    public long lastPromptMs = -1;

    /**
     * Copies signals.json from internal storage to the app's external files directory in 1 KB
     * chunks; a failure is only logged.
     */
    public final void exportInputSignal() {
        try (FileInputStream inputStream = new FileInputStream(new File(getFilesDir(), "signals.json"));
             FileOutputStream outputStream = new FileOutputStream(new File(getExternalFilesDir(null), "equarantine-exportedsignals.json"))) {
            byte[] exportBuffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(exportBuffer)) != -1) {
                outputStream.write(exportBuffer, 0, bytesRead);
            }
        } catch (Exception e) {
            Timber.tag("QuarantineService").e("Error exporting input signal");
            Timber.e(e);
        }
    }

    /**
     * Reads all of signals.json into one buffer sized to the file length and parses it as an
     * UploadPayload. On any failure it logs, reports to crash tracking and retries in 5 s with the
     * same token. The token is checked again after the read because the retry path can outlive a
     * change of activeToken.
     */
    public final void readInputSignal(int token) {
        if (stopped) return;
        if (token != activeToken) return;

        Moshi moshi = new Moshi.Builder().build();
        UploadPayload input = new UploadPayload();
        try {
            File signalsFile = new File(getFilesDir(), "signals.json");
            RandomAccessFile file = new RandomAccessFile(signalsFile, "r");
            byte[] buf = new byte[(int) file.length()];

            try {
                file.readFully(buf);
            } finally {
                file.close();
            }
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String json = new String(buf);
            input = moshi.adapter(UploadPayload.class).fromJson(json);

            if (serviceSettings.exportInputSignal) {
                exportInputSignal();
            }
        }
        catch (Exception e) {
            Timber.tag("QuarantineService").e("Error reading input signal data");
            Timber.e(e);
            Crashes.trackError(e, null, null);
            handler.postDelayed(() -> { readInputSignal(token); }, 5000);
            return;
        }
        if (stopped) return;
        if (token != activeToken) return;

        if (serviceSettings.showDebug) {
            handler.postDelayed(() -> { showDebugInfo(token); }, 1000);
        }

        // Starts the server alert poll with the same token, so one change of activeToken ends both
        // loops.
        checkSignal(token);
        // Set to now, so no snooze applies to the first prompt after the monitor starts.
        cooldownUntilMs = SystemClock.elapsedRealtime();
        // The first wristband code is used when the user has any, otherwise null; the monitor
        // reports to signalCallback and runs on handlerThread's looper.
        currentSignalMonitor = new QuarantineMonitor(input,
                userInfo.wristbandCodes.size() != 0 ? userInfo.wristbandCodes.get(0) : null, this);
        currentSignalMonitor.host = signalCallback;
        currentSignalMonitor.scanEnabled = userInfo.isBleEnabled;
        currentSignalMonitor.setProfile(appConfig);
        currentSignalMonitor.start(handlerThread.getLooper());
    }

    /**
     * Enters the foreground first. Each early exit below calls stopForeground(true), which removes
     * notification 10 but leaves the service itself running. Only after the device, login and
     * expiry checks does it set up Realm, the worker thread and the config, and then start
     * monitoring.
     */
    @Override
    public void onCreate() {
        Timber.tag("QuarantineService").i("onCreated");
        LocaleManager.getLanguage(this);
        resources = LocaleManager.resources;

        // Notification channels exist only from Android O; earlier versions ignore the channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.galvetro.notification.quarantineservice",
                    "Quarantine Monitoring Service", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        notifier = new NotificationManagerCompat(this);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "com.galvetro.notification.quarantineservice");
        notification.mNotification.icon = R.drawable.ic_bubble_chart;
        notification.setContentText("   ");
        notification.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        notification.mGroupKey = "com.galvetro.notification.monitorservice";
        notification.setFlag(Notification.FLAG_ONGOING_EVENT, true);

        foregroundNotification = notification;
        startForeground(10, foregroundNotification.build());

        // When f_2.K(this) is true, an analytics event with brand and device is sent, a toast is
        // shown, and setup stops here.
        if (f_2.K(this)) {
            EventProperties properties = new EventProperties();
            properties.set("brand", Build.BRAND);
            properties.set("device", Build.DEVICE);
            Analytics.trackEvent("rooted", properties, 1);
            String msg = "Cannot not run app on rooted device";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            stopForeground(true);
            return;
        }
        if (f_2.J()) {
            String msg = "Cannot not run app on simulator";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            stopForeground(true);
            return;
        }

        ExternalLogger.enableExternalLogging(this);
        startedAtMs = SystemClock.elapsedRealtime();
        repository = ApiSession.getInstance(this);
        if (repository.loginState != ApiSession.LoginState.LoggedIn) {
            stopForeground(true);
            return;
        }
        userInfo = repository.loadUserInfo();
        if (isUserInfoExpired(userInfo)) {
            stopForeground(true);
            return;
        }

        stopped = false;

        Context applicationContext = getApplicationContext();
        synchronized (Realm.class) {
            Realm.init(applicationContext, "");
        }

        // Recovery after a restart: records left uploading are cleared, and RESULT_VERIFYING goes
        // back to RESULT_PENDING so processServerVerifications handles both again.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.checkIfValid();
            RealmQuery<ServerVerification> uploadingQuery = new RealmQuery<>(realm, ServerVerification.class);
            uploadingQuery.equalTo("isUploading", Boolean.TRUE);
            uploadingQuery.findAll().setBoolean("isUploading", false);
            realm.checkIfValid();
            RealmQuery<ServerVerification> copiedQuery = new RealmQuery<>(realm, ServerVerification.class);
            copiedQuery.realm.checkIfValid();
            copiedQuery.equalTo("result", Integer.valueOf(ServerVerification.RESULT_VERIFYING));
            copiedQuery.findAll().setInt("result", ServerVerification.RESULT_PENDING);
            realm.commitTransaction();
        }

        this.handlerThread = new HandlerThread("QuarantineService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        batteryManager = (BatteryManager) getApplicationContext().getSystemService(Context.BATTERY_SERVICE);

        ExtraSettings settings = LocaleManager.getExtraSettings();
        serviceSettings = settings.serviceSettings;
        signalEnrollmentSettings = settings.signalEnrollmentSettings;
        overrideUserConfig = settings.overrideUserConfig;

        if (overrideUserConfig) {
            appConfig = settings.appConfig;
        }
        else {
            appConfig = userInfo.appConfig;
        }

        // Example: checkUserInfoPeriodMinute 30 delays the first fetch by 1800000 ms.
        handler.postDelayed(this::fetchUserInfo, serviceSettings.checkUserInfoPeriodMinute * 60000);

        // Only STATUS_STABLE starts signal reading; any other status gets the moving reminder
        // instead.
        if (userInfo.residentialStatus.equals(UserInfo.STATUS_STABLE))
            handler.post(new ReadInputSignalTask(this));
        else
            showMovingReminder();
    }

    /**
     * Rate-limited by lastReminderMs. Example: a period of 60 minutes drops a second call made
     * within 3600000 ms, and -1 lets the first call through. The notification opens HomeActivity,
     * cancels itself when tapped and times out after 20 s.
     */
    public final void showMovingReminder() {
        if (isInQuietHours()) return;

        long now = SystemClock.elapsedRealtime();
        if (lastReminderMs != -1 && now - lastReminderMs < serviceSettings.showMovingReminderNotificationPeriodMinute * 60000) return;
        lastReminderMs = now;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.galvetro.notification.quarantineservice");
        builder.mNotification.icon = R.drawable.ic_bubble_chart;
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(resources.getString(R.string.notification_scan_the_place_of_quarantine_signal));
        builder.setStyle(style);
        Intent intent = new Intent(this, HomeActivity.class);
        PendingIntent pending = PendingIntent.getActivity(
                this, 300,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.mContentIntent = pending;
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        builder.mGroupKey = "com.galvetro.notification.monitorservice";
        builder.mTimeout = 20000L;
        notifier.notify(14, builder.build());

        // Repeat -1 plays the pattern once: no delay, then two rounds of 1000 ms on and 1000 ms
        // off, ending with 1000 ms on.
        vibrator.vibrate(new long[] { 0, 1000, 1000, 1000, 1000 }, -1);
    }

    /**
     * The extra setting can force the dialog or force the notification; for any other value the
     * dialog is used only when Build.BRAND, upper-cased, equals the brand string compared below.
     */
    public static boolean mustUseDisplay() {
        int value = LocaleManager.getExtraSettings().serviceSettings.mustUseDisplayForVerification;
        if (value == ExtraSettings.VERIFICATION_DIALOG_DISPLAY) return true; // always use display
        if (value == ExtraSettings.VERIFICATION_NOTI_DISPLAY) return false; // never use display
        if (!android.os.Build.BRAND.toUpperCase().equals("XIAOMI"))
            return false;
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onDestroy() {
        Timber.tag("QuarantineService").i("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        Timber.tag("QuarantineService").i("onStartCommand: startId=%d", startId);
        return START_STICKY;
    }

    /**
     * True when quarantineEndTimestamp is unset (-1) or the current wall-clock time is past it.
     * Example: end 1000 with now 1001 gives true; now equal to end gives false.
     */
    public final boolean isUserInfoExpired(UserInfo userInfo) {
        long now = System.currentTimeMillis();

        if (userInfo.quarantineEndTimestamp == -1)
            return true;
        else if (userInfo.quarantineEndTimestamp != -1 &&
                now > userInfo.quarantineEndTimestamp)
            return true;
        return false;
    }

    /**
     * Hours are local 0–23 and ranges include both ends, so {22, 23} covers 22:00 to 23:59.
     * Because a range matches only when start <= hour <= end, {22, 6} matches no hour; a span
     * across midnight needs two ranges.
     */
    public final boolean isInQuietHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int[] range : appConfig.silentHourRanges)
            if (range[0] <= hour && hour <= range[1]) return true;
        return false;
    }

    /**
     * Example: verifyAlertCheckPeriodSec 60 reruns checkSignal after 60000 ms with the same token.
     */
    public final void scheduleRecheck(int token) {
        handler.postDelayed(() -> { checkSignal(token); }, serviceSettings.verifyAlertCheckPeriodSec * 1000);
    }

    /**
     * quitSafely lets messages already due run but drops delayed ones, so the pending loops end;
     * stopped also stops any that are still running.
     */
    public final void stop() {
        Timber.tag("QuarantineService").i("Stopped");
        stopped = true;
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        stopForeground(true);
    }

    /**
     * Rebuilds the foreground notification's text every 2 s while the token holds. Ages are
     * elapsedRealtime differences in whole seconds, e.g. a scan 45000 ms old shows Diff=45s. Lines
     * whose data is missing are left out.
     */
    public final void showDebugInfo(int token) {
        if (stopped || token != activeToken) return;

        long now = SystemClock.elapsedRealtime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s (%ds)", dateFormat.format(new Date()), (now - startedAtMs) / 1000));

        sb.append(String.format("\nNetwork: Score=%.3f", currentSignalMonitor.wifiSimilarity));
        ScanSnapshot lastWifiScan = currentSignalMonitor.lastWifiScan;
        if (lastWifiScan != null)
            sb.append(String.format(" Diff=%ds", (now - lastWifiScan.elapsedTimestamp) / 1000));

        sb.append(String.format("\nLocation: DistHome=%.2fm", currentSignalMonitor.locationDistance));
        LocationSample lastLocationSample = currentSignalMonitor.lastLocationSample;
        if (lastLocationSample != null)
            sb.append(String.format(" Acc=%.1fm Diff=%ds",
                lastLocationSample.horizontalAccuracy,
                (now - currentSignalMonitor.lastLocationSample.elapsedTimestamp) / 1000));


        if (lastPositionTimeMs != -1)
            sb.append(String.format("\nPosScore=%.2f Diff=%ds", positionScore, (now - lastPositionTimeMs) / 1000));

        long bleLastSuccess = currentSignalMonitor.lastSuccessTime;
        if (bleLastSuccess > 0)
            sb.append(String.format("\nPrimary Wristband: Diff=%ds, RSSI=%d dBm, Strap=%d, Battery=%d",
                (now - bleLastSuccess) / 1000, currentSignalMonitor.bleRssi, currentSignalMonitor.bleStatus,
                    currentSignalMonitor.bleBattery));


        NotificationCompat.Builder notiBuilder = foregroundNotification;
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(sb.toString());
        notiBuilder.setStyle(style);

        // Same id as startForeground, so the foreground notification is replaced in place rather
        // than duplicated.
        notifier.notify(10, foregroundNotification.build());

        handler.postDelayed(() -> { showDebugInfo(token); }, 2000);
    }
}
