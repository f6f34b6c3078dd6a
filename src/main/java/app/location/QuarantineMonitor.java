/*
 * Tracks whether the wearer stays at home by combining three signals: Wi-Fi scans compared with
 * reference scans, location fixes compared with reference points, and BLE wristband sightings. The
 * constructor turns an UploadPayload into reference Wi-Fi vectors, up to five reference locations
 * and the set of wristbands to watch, and sets up the scanners. start() makes one ScanTask the
 * listener of every scanner and schedules it on a Handler; callbacks store the newest readings and
 * call evaluate, while ScanTask.run also uploads per-wristband BLE scores and reschedules itself.
 * The host is always cast to QuarantineMonitorService.MonitorCallback, and stop() silences the
 * task through its stopped flag.
 */
package app.location;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.util.ExtraSettings;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfConversion;
import com.microsoft.appcenter.crashes.Crashes;

import app.api.ApiSession;
import app.api.BleScoreUpload;
import app.config.model.AppConfig;
import app.config.model.ScoreInfo;
import app.monitor.ClearPendingFlagOnError;
import app.monitor.BleScoreUploadedAction;
import app.support.LocaleManager;
import app.wifi.scan.model.LocationSample;
import app.wifi.scan.model.ScanSnapshot;
import app.wifi.scan.model.ScanSummary;
import app.wifi.scan.model.ScannedNetwork;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.Wristband;
import app.wifi.scan.model.WristbandRecord;

import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import timber.log.Timber;

public class QuarantineMonitor {
  /**
   * Created in the constructor; start() makes the current ScanTask their listener, and stop()
   * halts them.
   */
  public WifiScanner wifiMonitor;
  public LocationProvider locationMonitor;
  public BluetoothScanner bleMonitor;
  public Display display;
  public Host host;
  /**
   * Its version and BLE strict-mode flag go into every log record and summary, and setProfile may
   * switch the location source.
   */
  public AppConfig profile = new AppConfig();

  /**
   * When false, start() skips BLE scanning and sets lastBleTime and lastSuccessTime to -1, and
   * run() skips the whole BLE and reporting block.
   */
  public boolean scanEnabled = true;

  /**
   * Guards running in start() and stop() only; callbacks and evaluate run without it.
   */
  public final Object lock = new Object();
  public boolean running = false;
  public ScanTask scanTask;
  public Handler handler;

  public String screenState;
  /**
   * Elapsed-realtime of the last full evaluation; start() resets it to 0 so the first evaluate
   * call is not throttled.
   */
  public long lastCheckTime = 0;
  public long lastSuccessTime;

  /**
   * Newest readings, cleared by start(); evaluate ignores them once older than the location or
   * Wi-Fi cache period.
   */
  public LocationSample locationFix;
  public ScanSnapshot wifiScan;
  /**
   * One vector per payload scan; scans whose vector comes out empty are dropped in the
   * constructor.
   */
  public List<Map<String, Double>> wifiVectors;
  public List<LocationSample> nearbyLocations;
  public ExtraSettings.QuarantineMonitorSettings settings;

  /**
   * Newest sighting per wristband; start() seeds it with placeholders whose elapsedTimestamp is
   * -1, so wristbands never seen still get a score of 0 in each report.
   */
  public TreeSet<Wristband> trackedBeacons = new TreeSet<>();
  /**
   * The payload wristband matching the device code on modelId, major and minor, or null when none
   * matches or the code cannot be parsed.
   */
  public Wristband primaryBeacon = null;
  /**
   * -1 when BLE tracking is off; start() sets it to the start time so the BLE cache period counts
   * from there until the first primary sighting.
   */
  public long lastBleTime = -1;

  public ScanSnapshot lastWifiScan;
  public LocationSample lastLocationSample;

  public double wifiSimilarity;
  public double locationDistance;
  public boolean locationEnabled = true;
  public boolean bluetoothEnabled = true;
  /**
   * Values from the last primary-wristband sighting; they keep these initial values until one
   * arrives.
   */
  public long bleRssi = -1;
  public int bleStatus = -1;
  public int bleBattery = -1000;
  public List<Wristband> bleBeacons;
  public TreeSet<Wristband> missingWristbands;

  /**
   * These hold the same list objects as wifiVectors and nearbyLocations, assigned by reference.
   */
  public List<Map<String, Double>> wifiVectorsSnapshot;
  public List<LocationSample> locationsSnapshot;

  /**
   * Never implemented directly here; every use casts it to
   * QuarantineMonitorService.MonitorCallback.
   */
  public interface Host {}

  /**
   * One instance per start(); setting stopped on the old instance makes its late callbacks and its
   * already-posted run return at once, while a later start() builds a fresh task.
   */
  public class ScanTask
      implements Runnable,
          WifiScanner.ScanListener,
          LocationUpdateListener,
          LocationProvider.LocationCallback,
          BluetoothScanner.ScanListener {
    public boolean stopped = false;

    @Override
    public void onState(boolean enabled) {
      if (stopped) return;
      bluetoothEnabled = enabled;
    }

    /**
     * Sightings of the primary wristband, matched on modelId, major and minor rather than equals,
     * refresh lastBleTime, lastSuccessTime and the ble* fields.
     */
    @Override
    public void onDevice(Wristband device) {
      if (stopped) return;

      if (primaryBeacon != null
          && primaryBeacon.modelId == device.modelId
          && primaryBeacon.major == device.major
          && primaryBeacon.minor == device.minor) {
        lastBleTime = device.elapsedTimestamp;
        lastSuccessTime = device.elapsedTimestamp;
        bleRssi = device.rssi;
        bleStatus = device.strapSensorStatus;
        bleBattery = device.batteryLevel;
      }

      // TreeSet.add keeps an element the set already considers equal, so removing first makes the
      // new sighting the stored one instead of the placeholder or an older copy.
      trackedBeacons.remove(device);
      trackedBeacons.add(device);
    }

    @Override
    public void onLocationAvailable(boolean enabled) {
      if (stopped) return;
      locationEnabled = enabled;
    }

    /**
     * Each new fix triggers evaluate, which only does work once per checking period.
     */
    @Override
    public void onLocation(LocationSample location) {
      if (stopped) return;
      locationFix = location;
      lastLocationSample = location;
      evaluate(QuarantineMonitor.this);
    }

    @Override
    public void onScanResults(ScanSnapshot networks) {
      if (stopped) return;
      wifiScan = networks;
      lastWifiScan = networks;
      evaluate(QuarantineMonitor.this);
    }

    @Override
    public void run() {
      // A stopped task neither evaluates nor reposts itself, which ends the periodic loop.
      if (stopped) return;

      // With no display found, screenState keeps its previous value, null before the first
      // mapping.
      if (display != null) {
        switch (display.getState()) {
          case Display.STATE_OFF:
            screenState = "screenOff";
            break;
          case Display.STATE_ON:
            screenState = "screenOn";
            break;
          case Display.STATE_DOZE:
            screenState = "screenDoze";
            break;
          case Display.STATE_DOZE_SUSPEND:
            screenState = "screenDozeSuspend";
            break;
          case Display.STATE_UNKNOWN:
            screenState = "screenUnknown";
            break;
          case Display.STATE_ON_SUSPEND:
            screenState = "screenSuspend";
            break;
        }
      }

      // Evaluating here keeps the score flowing even when no scanner has delivered anything new.
      QuarantineMonitor.this.evaluate(QuarantineMonitor.this);

      if (host != null && scanEnabled) {
        final long now = SystemClock.elapsedRealtime();

        if (primaryBeacon != null) {
          // The primary wristband needs verification when unseen for longer than bleCachePeriodMin
          // minutes or when its strap status is 0; with bleCachePeriodMin 5 the limit is 300000
          // ms. The request is queued on every run while the condition holds.
          if ((lastBleTime != -1
                  && now - lastBleTime > settings.bleCachePeriodMin * 60000)
              || bleStatus == 0) {
            QuarantineMonitorService service =
                ((QuarantineMonitorService.MonitorCallback) host).service;
            if (service.appConfig.enableLocalBleNoti) {
              service.enqueueVerification(
                  new LocalVerification(
                      ++service.lastQueueIndex,
                      1,
                      service.resources.getString(R.string.please_verify_ble)));
            }
          }
        }

        // The three arrays are filled in parallel, index i following the iteration order of
        // trackedBeacons.
        final Wristband[] beaconInfo = new Wristband[trackedBeacons.size()];
        final double[] scores = new double[trackedBeacons.size()];
        final WristbandRecord[] logRecords = new WristbandRecord[trackedBeacons.size()];

        int i = 0;
        for (final Wristband beacon : trackedBeacons) {
          beaconInfo[i] = beacon;

          WristbandRecord log = new WristbandRecord();
          log.userConfigVersion = profile.version;
          log.strictModeEnabled = profile.enableBleStrictMode;
          log.screenState = screenState;

          log.rssi = beacon.rssi;
          // For a never-seen placeholder, elapsedTimestamp is -1, so this comes out as now + 1.
          log.diffTimestamp = now - beacon.elapsedTimestamp;
          // missingWristbands holds the wristbands passed as missing, so this is true for those.
          log.missing = missingWristbands.contains(beacon);
          log.bleInfo.companyId = String.valueOf(beacon.companyId);
          log.bleInfo.protocolId = String.valueOf(beacon.protocolId);
          log.bleInfo.model = String.valueOf(beacon.modelId);
          log.bleInfo.major = String.valueOf(beacon.major);
          log.bleInfo.minor = String.valueOf(beacon.minor);
          log.bleInfo.txPower = beacon.txPower;
          log.bleInfo.strapStatus = beacon.strapSensorStatus;
          log.bleInfo.batteryLevel = beacon.batteryLevel;
          log.bleInfo.activationStatus = beacon.activationStatus;
          log.bleInfo.lockStatus = beacon.lockSensorStatus;
          log.bleInfo.lockFlag = beacon.lockFlag;

          for (int manufacturerId : beacon.manufacturerData.keySet()) {
            log.manufacturerIds.add(manufacturerId);
          }

          logRecords[i] = log;

          // -1 marks that bluetooth is turned off
          if (bluetoothEnabled) {
            // A wristband scores 1 only if seen within the cache period with strap status 1;
            // placeholders and stale or unstrapped ones score 0.
            if (beacon.elapsedTimestamp != -1
                && now - beacon.elapsedTimestamp <= settings.bleCachePeriodMin * 60000
                && beacon.strapSensorStatus == 1) scores[i] = 1;
            else scores[i] = 0;
          } else scores[i] = -1;

          ++i;
        }

        QuarantineMonitorService.MonitorCallback hostService =
            (QuarantineMonitorService.MonitorCallback) host;
        QuarantineMonitorService service = hostService.service;
        // While service.bleScoreUploadPending is set no new report starts. It is set just before
        // the upload.
        if (service.appConfig.enableScoreReport && !service.bleScoreUploadPending) {
          final long reportTime = SystemClock.elapsedRealtime();
          // true when the scores equal the last reported ones
          boolean scoreUnchanged =
              service.scoreHistory != null && service.scoreHistory.length == scores.length;
          if (scoreUnchanged) {
            for (i = 0; i < scores.length; ++i)
              if (Math.abs(scores[i] - service.scoreHistory[i]) >= 1e-7) {
                scoreUnchanged = false;
                break;
              }
          }

          // With reportScorePeriodSec 600 and reportScoreMinPeriodSec 60, unchanged scores are
          // sent every 10 minutes and changed ones after at least 60 seconds; the first report
          // goes out when lastSignalTimeMs is -1.
          boolean trigReportAll =
              service.lastSignalTimeMs == -1
                  || reportTime - service.lastSignalTimeMs
                      >= service.appConfig.reportScorePeriodSec * 1000
                  || (!scoreUnchanged
                      && reportTime - service.lastSignalTimeMs
                          >= service.appConfig.reportScoreMinPeriodSec * 1000);

          if (trigReportAll) {
            final String[] logString = new String[logRecords.length];
            service.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Each record gets the service's signal data before being serialized, so the JSON sent
            // with each score includes it.
            for (i = 0; i < logRecords.length; ++i) {
              QuarantineMonitorService.fillSignalData(service, logRecords[i]);
              logString[i] = service.wristbandAdapter.toJson(logRecords[i]);
            }

            service.bleScoreUploadPending = true;

            ApiSession session = service.repository;
            ArrayList<ScoreInfo> scoreList = new ArrayList<>();
            // Scores, wristband fields and log strings are matched by the shared index i.
            for (i = 0; i < beaconInfo.length; ++i) {
              Wristband beacon = beaconInfo[i];
              ScoreInfo info = new ScoreInfo();
              info.scoreType = "ble";
              info.score = scores[i];
              info.build = session.appVersion;
              info.snId = String.valueOf(beacon.modelId);
              info.bleMajor = beacon.major;
              info.bleMinor = beacon.minor;
              info.bleStrap = beacon.strapSensorStatus;
              info.bleBattery = beacon.batteryLevel;
              info.log = logString[i];
              scoreList.add(info);
            }
            String scoreJson = session.scoreListAdapter.toJson(scoreList);
            BleScoreUpload upload = new BleScoreUpload(session, scoreJson, scoreList);
            // The upload runs on the io scheduler, off the looper thread; the success action
            // receives reportTime and the scores array, and the error action receives the host.
            new CompletableCreate(upload)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    new BleScoreUploadedAction(hostService, reportTime, scores),
                    new ClearPendingFlagOnError(hostService));
          }
        }
      }

      // Reposted every checkingPeriodSec seconds; the first run comes from start() after half that
      // period.
      handler.postDelayed(this, settings.checkingPeriodSec * 1000);
    }
  }

  /**
   * Builds all reference data from the payload before the scanners are created; settings is
   * assigned last and must be set before start() runs.
   */
  public QuarantineMonitor(UploadPayload payload, String deviceCode, Context context) {
    wifiVectors = new ArrayList<>();
    for (ScanSnapshot s : payload.wifiScans) {
      Map<String, Double> v = buildWifiVector(s);
      if (v.size() != 0) wifiVectors.add(v);
    }

    nearbyLocations = new ArrayList<>();
    // Takes the middle location and up to two on each side: with 7 locations pivot is 3 and
    // indices 3, 4, 2, 5, 1 are added; with 1 only index 0; with none nothing.
    int pivot = payload.locations.size() / 2;
    if (pivot >= 0 && pivot < payload.locations.size())
      nearbyLocations.add(payload.locations.get(pivot));
    for (int i = 1; i <= 2; ++i) {
      final int limit = pivot + i;
      if (limit >= 0 && limit < payload.locations.size())
        nearbyLocations.add(payload.locations.get(limit));
      final int base = pivot - i;
      if (base >= 0 && base < payload.locations.size())
        nearbyLocations.add(payload.locations.get(base));
    }

    Wristband deviceWristband = null;
    // An unparsable device code leaves primaryBeacon null, which turns off the primary checks in
    // run() and onDevice.
    try {
      deviceWristband = new Wristband(deviceCode);
    } catch (Exception e) {
      Timber.tag("QuarantineMonitor").e("Invalid primary wristband code: " + deviceCode);
      Crashes.trackError(new Exception("Invalid primary wristband code"), null, null);
    }

    bleBeacons = new ArrayList<>();
    missingWristbands = new TreeSet<>();
    // Detected and missing wristbands are all watched; if both lists match the device code, the
    // match from the missing list wins because it is assigned last.
    for (final Wristband b : payload.detectedWristbands) {
      bleBeacons.add(b);
      if (deviceWristband != null
          && (b.modelId == deviceWristband.modelId
              && b.major == deviceWristband.major
              && b.minor == deviceWristband.minor)) primaryBeacon = b;
    }
    for (final Wristband b : payload.missingWristbands) {
      bleBeacons.add(b);
      missingWristbands.add(b);
      if (deviceWristband != null
          && (b.modelId == deviceWristband.modelId
              && b.major == deviceWristband.major
              && b.minor == deviceWristband.minor)) primaryBeacon = b;
    }

    wifiVectorsSnapshot = wifiVectors;
    locationsSnapshot = nearbyLocations;

    ExtraSettings extraSettings = LocaleManager.getExtraSettings();
    wifiMonitor = new WifiScanner(context);
    wifiMonitor.toggleWifiOnStale = !extraSettings.quarantineSettings.disableWifiAutoRefreshInHome;
    wifiMonitor.scanIntervalMs = Math.max(7000, 2000);
    locationMonitor = new LocationProvider(context);
    // Balanced accuracy is set only while the provider has not started polling.
    if (!locationMonitor.started) {
      locationMonitor.source.mode = LocationAccuracy.Balanced;
    }
    bleMonitor = new BluetoothScanner(context);
    bleMonitor.scanMode = BluetoothScanner.ScanMode.LowPower;
    for (Wristband b : bleBeacons) {
      bleMonitor.addDevice(b);
    }
    DisplayManager displayManager =
        (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
    Display[] displays = displayManager.getDisplays();
    if (displays != null && displays.length > 0) display = displays[0];
    else display = null;
    settings = extraSettings.quarantineSettings;
  }

  /**
   * The location source is rechosen only before polling starts and only when the framework-API
   * flag actually changes.
   */
  public void setProfile(AppConfig config) {
    profile = config;
    boolean useFrameworkApi = config.mustUseFrameworkLocationApi;
    if (!locationMonitor.started && useFrameworkApi != locationMonitor.forceFramework) {
      locationMonitor.forceFramework = useFrameworkApi;
      locationMonitor.chooseSource();
    }
  }

  /**
   * Calling start() again while running does nothing; the first check is posted after half the
   * checking period, e.g. 30 s for a 60 s period.
   */
  public void start(Looper looper) {
    synchronized (lock) {
      if (running) return;
      running = true;

      handler = new Handler(looper);
      wifiScan = null;
      locationFix = null;

      lastCheckTime = 0;
      wifiSimilarity = -1;
      locationDistance = -1;

      scanTask = new ScanTask();
      scanTask.stopped = false;
      handler.postDelayed(scanTask, settings.checkingPeriodSec * 1000 / 2);

      wifiMonitor.listener = scanTask;
      wifiMonitor.start(looper);
      locationMonitor.source.setCallback(scanTask);
      locationMonitor.callback = scanTask;
      locationMonitor.startPolling(looper);
      if (scanEnabled) {
        trackedBeacons.clear();
        long now = SystemClock.elapsedRealtime();
        lastBleTime = now;
        bluetoothEnabled = bleMonitor.adapter.isEnabled();
        for (Wristband b : bleBeacons) {
          // Each placeholder carries only model, major and minor with timestamp -1, so real
          // sightings replace it in onDevice.
          Wristband shadow = new Wristband(b.modelId, b.major, b.minor);
          shadow.elapsedTimestamp = -1;
          trackedBeacons.add(shadow);
        }
        bleMonitor.listener = scanTask;
        bleMonitor.filterWristband = profile.enableBleStrictMode;
        bleMonitor.startScan(looper);
        lastSuccessTime = lastBleTime;
      } else {
        lastBleTime = -1;
        lastSuccessTime = -1;
      }
    }
  }

  /**
   * Posted runs of the old task stay queued but return early because stopped is set.
   */
  public void stop() {
    synchronized (lock) {
      if (!running) return;
      running = false;
      scanTask.stopped = true;

      wifiMonitor.stop();
      locationMonitor.stopPolling();
      if (scanEnabled) {
        bleMonitor.stopScan();
      }
    }
  }

  /**
   * Networks detected more than 15 s before the snapshot are skipped; each remaining MAC gets
   * weight 2^(dBm/10), e.g. -50 dBm gives 2^-5 = 0.03125 and -70 dBm about 0.0078, so strong
   * networks dominate. A repeated MAC keeps its later value.
   */
  public final Map<String, Double> buildWifiVector(ScanSnapshot snapshot) {
    Map<String, Double> result = new HashMap<>();
    if (snapshot == null) return result;
    for (ScannedNetwork network : snapshot.foundNetworks) {
      long delta = snapshot.elapsedTimestamp - network.detectedTimestamp;
      if (delta > 15000L) continue;
      result.put(network.macAddress, Math.pow(2, ((double) network.signalDbm) / 10));
    }
    return result;
  }

  /**
   * Static and driven by both the scanner callbacks and run(); the lastCheckTime check throttles
   * it to one full pass per checking period.
   */
  public static void evaluate(QuarantineMonitor monitor) {
    if (monitor.host == null) return;

    long now = SystemClock.elapsedRealtime();
    if (now - monitor.lastCheckTime > monitor.settings.checkingPeriodSec * 1000) {
      double bestSimilarity = -1;
      double nearestDistance = -1;
      Map<String, Double> currentVector = monitor.buildWifiVector(monitor.wifiScan);

      // best cosine similarity against the reference wifi vectors
      if (monitor.wifiScan != null
          && now - monitor.wifiScan.elapsedTimestamp
              <= monitor.settings.wifiCachePeriodMin * 60000
          && currentVector.size() > 0) {
        // Example: current {A:1, B:1} against reference {A:1} gives dot 1, squared norms 2 and 1,
        // similarity 1/√2 ≈ 0.707. An empty reference scores 0; bestSimilarity stays -1 only when
        // there are no references or the scan is missing, stale or empty.
        for (Map<String, Double> referenceVector : monitor.wifiVectors) {
          double dot = 0;
          double squaredNormA = 0;
          double squaredNormB = 0;
          double similarity = 0;

          if (currentVector.size() != 0 && referenceVector.size() != 0) {
            for (Map.Entry<String, Double> ea : currentVector.entrySet()) {
              squaredNormA += Math.pow(ea.getValue(), 2);
              if (referenceVector.containsKey(ea.getKey())) {
                dot += ea.getValue() * referenceVector.get(ea.getKey());
              }
            }
            for (Map.Entry<String, Double> eb : referenceVector.entrySet()) {
              squaredNormB += Math.pow(eb.getValue(), 2);
            }
            similarity = dot / Math.sqrt(squaredNormA * squaredNormB);
          }
          bestSimilarity = Math.max(bestSimilarity, similarity);
        }
      }

      // haversine distance to the nearest reference location
      if (monitor.locationFix != null
          && now - monitor.locationFix.elapsedTimestamp
              <= monitor.settings.locationCachePeriodMin * 60000) {
        Point current = Point.fromLngLat(monitor.locationFix.longitude, monitor.locationFix.latitude);
        for (LocationSample referenceLocation : monitor.nearbyLocations) {
          Point reference = Point.fromLngLat(referenceLocation.longitude, referenceLocation.latitude);

          // Haversine: c is the central angle in radians, which radiansToLength turns into meters
          // along the earth's radius.
          double dLat = TurfConversion.degreesToRadians(reference.latitude() - current.latitude());
          double dLon = TurfConversion.degreesToRadians(reference.longitude() - current.longitude());

          double lat1 = TurfConversion.degreesToRadians(current.latitude());
          double lat2 = TurfConversion.degreesToRadians(reference.latitude());

          double a =
              Math.pow(Math.sin(dLat / 2), 2)
                  + Math.pow(Math.sin(dLon / 2), 2) * Math.cos(lat1) * Math.cos(lat2);
          double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
          double distance = TurfConversion.radiansToLength(c, TurfConstants.UNIT_METERS);
          // -1 marks that no distance has been found yet, so the first reference always sets it.
          if (nearestDistance == -1 || (nearestDistance != -1 && distance < nearestDistance)) nearestDistance = distance;
        }
      }

      monitor.wifiSimilarity = bestSimilarity;
      monitor.locationDistance = nearestDistance;
      monitor.lastCheckTime = now;

      ScanSummary scanSummary = new ScanSummary();
      scanSummary.screenState = monitor.screenState;
      scanSummary.userConfigVersion = monitor.profile.version;

      final long nowReal = SystemClock.elapsedRealtime();
      final LocationSample lastLoc = monitor.locationFix;
      if (lastLoc != null) {
        scanSummary.accuracy = lastLoc.horizontalAccuracy;
        scanSummary.locationDiffTimestamp = nowReal - lastLoc.elapsedTimestamp;
        scanSummary.locationProviderName = lastLoc.provider;
      }

      final ScanSnapshot lastWifi = monitor.wifiScan;
      if (lastWifi != null) {
        scanSummary.networkCount = lastWifi.foundNetworks.size();
        scanSummary.networkDiffTimestamp = nowReal - lastWifi.elapsedTimestamp;
        // The first network seeds both minimum and maximum, later ones widen the range.
        for (ScannedNetwork netInfo : lastWifi.foundNetworks) {
          if (scanSummary.networkMinStrength == 0) {
            scanSummary.networkMinStrength = netInfo.signalDbm;
            scanSummary.networkMaxStrength = netInfo.signalDbm;
          } else {
            scanSummary.networkMinStrength =
                Math.min(netInfo.signalDbm, scanSummary.networkMinStrength);
            scanSummary.networkMaxStrength =
                Math.max(netInfo.signalDbm, scanSummary.networkMaxStrength);
          }

          if (scanSummary.networkMinFrequency == -1) {
            scanSummary.networkMinFrequency = netInfo.frequency;
            scanSummary.networkMaxFrequency = netInfo.frequency;
          } else {
            scanSummary.networkMinFrequency =
                Math.min(netInfo.frequency, scanSummary.networkMinFrequency);
            scanSummary.networkMaxFrequency =
                Math.max(netInfo.frequency, scanSummary.networkMaxFrequency);
          }
        }
      }

      scanSummary.distanceFromHome = nearestDistance;
      scanSummary.networkScore = bestSimilarity;

      boolean notify = false;
      double score = 0.0;

      // A missing distance of -1 never reaches a positive threshold, so this branch needs a fresh
      // fix that is too far.
      if (nearestDistance >= monitor.settings.locationThresholdMeter) {
        scanSummary.usedComponents = "location";
        scanSummary.reason = "toofar";

        score = 0.0;
        notify = true;
      } else if (bestSimilarity == -1) {
        scanSummary.usedComponents = "location";

        double locationSegment = monitor.settings.locationThresholdMeter / 3.0d;
        double locationMid = 2 * locationSegment;
        double locationMax = monitor.settings.locationThresholdMeter;

        // With neither Wi-Fi nor a fix, -1 is reported only when location is disabled; otherwise
        // nothing is reported, and lastCheckTime already set makes the next try wait a full
        // period.
        if (nearestDistance == -1) {
          if (!monitor.locationEnabled) {
            ((QuarantineMonitorService.MonitorCallback) monitor.host)
                .onScoreUpdated(-1, scanSummary);
          }
          return;
        } else if (nearestDistance <= locationSegment) score = 1;
          else if (locationSegment < nearestDistance && nearestDistance <= locationMid) score = 0.6;
          else if (locationMid < nearestDistance && nearestDistance <= locationMax) score = 0.3;
          else score = 0;

        notify = nearestDistance > locationMid;
      } else {
        scanSummary.usedComponents = "wifi+location";

        // With threshold 0.4 the segment is 0.2: similarity up to 0.4 scores 0 and asks for
        // verification, up to 0.6 scores 0.5, up to 0.8 scores 0.75, above that 1.
        double wifiSegment = (1 - monitor.settings.wifiScoreThreshold) / 3.0d;
        double wifiMid = 2 * wifiSegment;

        if (bestSimilarity <= monitor.settings.wifiScoreThreshold) score = 0;
        else if (monitor.settings.wifiScoreThreshold < bestSimilarity
            && bestSimilarity <= monitor.settings.wifiScoreThreshold + wifiSegment) score = 0.5;
        else if (monitor.settings.wifiScoreThreshold + wifiSegment < bestSimilarity
            && bestSimilarity <= monitor.settings.wifiScoreThreshold + wifiMid) score = 0.75;
        else score = 1;

        notify = bestSimilarity <= monitor.settings.wifiScoreThreshold;
      }

      // Verification is queued on every evaluation that sets notify, and the score goes to the
      // host on every path that reaches the end.
      if (notify) {
        QuarantineMonitorService service =
            ((QuarantineMonitorService.MonitorCallback) monitor.host).service;
        if (service.appConfig.enableLocalPositionNoti) {
          service.enqueueVerification(
              new LocalVerification(
                  ++service.lastQueueIndex,
                  1,
                  service.resources.getString(R.string.please_verify_your_identity)));
        }
      }

      ((QuarantineMonitorService.MonitorCallback) monitor.host).onScoreUpdated(score, scanSummary);
    }
  }
}
