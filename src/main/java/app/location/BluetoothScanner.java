/*
 * Scans for Bluetooth LE advertisements from wristbands, parses each one's fixed byte layout into
 * a Wristband and posts it to a ScanListener through a Handler on the caller's Looper.
 * requestEnable shows a dialog whose buttons, handled by the separate click listener classes, get
 * Bluetooth turned on. startScan builds manufacturer-data filters from wristbands already given to
 * addDevice, starts two scans (filters and extendedFilters, each with its own callback) and
 * registers StateReceiver; stopScan undoes all of it. Start, stop and restart all run under lock,
 * and the stopped flags let notifier tasks already posted drop output that arrives after a stop.
 */
package app.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import app.wifi.scan.model.Wristband;
import app.support.LocaleManager;
import com.galvetro.equarantine.R;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BluetoothScanner {
  private static final char[] hexChars = "0123456789ABCDEF".toCharArray();

  public static final int NO_FLAGS = 0;

  /**
   * Application context, so a scanner built from an activity does not keep that activity
   * referenced.
   */
  public Context context;
  public BluetoothAdapter adapter;

  /**
   * Created anew by each startScan from its Looper; every listener call is posted through it, so
   * onDevice and onState run on that Looper's thread.
   */
  public Handler handler;
  public ScanSettings scanSettings;
  /**
   * Read only when startScan builds the settings, so a change during a scan applies from the next
   * start.
   */
  public ScanMode scanMode = ScanMode.Balanced;
  public ScanListener listener;

  /**
   * Enable this to filter device advertisements for beacons that only match specific patterns that
   * we are looking for
   */
  public boolean filterWristband = true;
  /**
   * Membership follows Wristband's ordering, since this is a TreeSet; it both seeds the scan
   * filters and gates which parsed results reach the listener.
   */
  public TreeSet<Wristband> devices = new TreeSet<>();

  /**
   * Guards scanning, the two callbacks and the receiver, which startScan, stopScan and
   * StateReceiver all replace.
   */
  public final Object lock = new Object();
  public ScanResultCallback scanCallback = null;
  public ScanResultCallback extendedCallback = null;
  public StateReceiver stateReceiver = null;
  /**
   * Lets repeated startScan or stopScan calls return without doing the work twice.
   */
  public boolean scanning = false;
  public List<ScanFilter> filters = new ArrayList<>();
  public List<ScanFilter> extendedFilters = new ArrayList<>();

  /**
   * Without rationale and with Bluetooth already on, reports (true, false) at once and shows
   * nothing. Otherwise a dialog is shown: its Continue button uses EnableClickListener without
   * rationale (always launches the enable request) or EnableBluetoothClick with rationale
   * (rechecks the adapter first); Cancel reports (false, false) either way.
   */
  @SuppressLint({"MissingPermission"})
  public void requestEnable(
      final Activity activity,
      final int requestCode,
      final boolean needRationale,
      final ResultListener resultListener
  ) {
    // Called ahead of reading LocaleManager.resources, which supplies every dialog string below.
    LocaleManager.getLanguage(activity);
    final Resources resources = LocaleManager.resources;
    if (!needRationale) {
      if (this.adapter.isEnabled()) {
        resultListener.onResult(true, false);
        return;
      } else {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.P.mTitle = resources.getString(R.string.use_your_bluetooth);
        dialog.P.mMessage = resources.getString(R.string.bluetooth_permission_explanation);
        dialog.setNegativeButton(resources.getString(R.string.cancel), new DenyClickListener(
            resultListener));
        dialog.setPositiveButton(resources.getString(R.string.continue_word),
                 new EnableClickListener(activity, requestCode, resultListener));
        dialog.show();
      }
    }

    else {
      final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
      dialog.P.mTitle = resources.getString(R.string.use_your_bluetooth);
      dialog.P.mMessage = resources.getString(R.string.bluetooth_permission_explanation);
      dialog.setNegativeButton(resources.getString(R.string.cancel),
               new CancelClickListener(resultListener));
      dialog.setPositiveButton(resources.getString(R.string.continue_word),
               new EnableBluetoothClick(this, resultListener, activity, requestCode));
      dialog.show();
    }
  }

  public void addDevice(final Wristband device) {
    if (device == null) return;
    // TreeSet.add keeps an existing equal element, so the old entry is removed first; this stores
    // the newer object and its manufacturer data.
    if (this.devices.contains(device)) {
      this.devices.remove(device);
    }
    this.devices.add(device);
  }

  @SuppressLint("MissingPermission")
  public void startScan(final Looper looper) {
    // A second start while scanning returns here, leaving the running scan, its settings and its
    // filters untouched.
    synchronized (this.lock) {
      if (this.scanning) {
        return;
      }
      this.scanning = true;

      final ScanSettings.Builder builder = new ScanSettings.Builder();
      switch (this.scanMode) {
        case LowLatency:
          builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
          break;
        case LowPower:
          builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
          break;
        case Balanced:
          builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
          break;
      }
      // Create scan settings filters based on discovered manufacturer data

      this.filters.clear();

      // One filter per manufacturer-data entry of each known wristband, with the entry's key as
      // the manufacturer ID; filters is cleared first so entries from an earlier run do not pile
      // up.
      for (final Wristband device : this.devices) {
        for (final Map.Entry<Integer, int[]> mfrData : device.manufacturerData.entrySet()) {
          final int[] manufacturerData = mfrData.getValue();
          // The stored ints hold signed byte values, so the cast restores the original byte: a
          // stored -56 becomes 0xC8 again.
          final byte[] mfrBytes = new byte[manufacturerData.length];
          for (int i = 0; i < manufacturerData.length; i++) {
            mfrBytes[i] = (byte) manufacturerData[i];
          }

          final byte[] mfrMaskBytes = new byte[manufacturerData.length];
          Arrays.fill(mfrMaskBytes, (byte) 0);

          this.filters.add(new ScanFilter.Builder()
                               .setManufacturerData(mfrData.getKey(), mfrBytes, mfrMaskBytes)
                               .build());
        }
      }

      // Fresh callbacks and receiver per start, so a stopped callback from an earlier run never
      // has its flag cleared by a new one.
      this.handler = new Handler(looper);
      this.scanCallback = new ScanResultCallback();
      this.extendedCallback = new ScanResultCallback();
      this.stateReceiver = new StateReceiver();

      this.scanSettings = builder.build();
      // Both scans share one try: if the first startScan throws, the second is not started, the
      // error is only tracked and scanning remains true.
      try {
        final BluetoothLeScanner bluetoothLeScanner = this.adapter.getBluetoothLeScanner();
        bluetoothLeScanner.startScan(filters, scanSettings, scanCallback);
        bluetoothLeScanner.startScan(extendedFilters, scanSettings, extendedCallback);
      } catch (final Exception e1) {
        Crashes.trackError(e1, null, null);
      }

      // Register for state changes
      this.context.registerReceiver(this.stateReceiver,
                                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
  }

  @SuppressLint({"MissingPermission"})
  public void stopScan() {
    // The flags are set before unregistering and stopping, so notifier tasks already queued on the
    // handler see stopped and skip the listener.
    synchronized (this.lock) {
      if (!this.scanning) {
        return;
      }
      this.scanning = false;

      this.stateReceiver.stopped = true;
      this.context.unregisterReceiver(this.stateReceiver);

      this.scanCallback.stopped = true;
      this.extendedCallback.stopped = true;
      try {
        final BluetoothLeScanner bluetoothLeScanner = this.adapter.getBluetoothLeScanner();
        bluetoothLeScanner.stopScan(scanCallback);
        bluetoothLeScanner.stopScan(extendedCallback);
      } catch (final Exception e1) {
        Crashes.trackError(e1, null, null);
      }

      this.scanCallback = null;
      this.extendedCallback = null;
      this.stateReceiver = null;
    }
  }

  public BluetoothScanner(final Context context) {
    this.context = context.getApplicationContext();
    final BluetoothManager bluetoothManager =
        (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    this.adapter = bluetoothManager.getAdapter();
  }

  /**
   * Reacts to adapter state broadcasts while scanning. Only STATE_ON and STATE_OFF are handled;
   * the turning-on and turning-off states return without notifying, and a broadcast lacking the
   * extra counts as off.
   */
  public class StateReceiver extends BroadcastReceiver {
    final BluetoothScanner scanner = BluetoothScanner.this;
    public boolean stopped = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
      final int state =
          intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
      final boolean enabled;
      switch (state) {
        case BluetoothAdapter.STATE_ON:
          enabled = true;
          break;
        case BluetoothAdapter.STATE_OFF:
          enabled = false;
          break;
        default:
          return;
      }

      // Resume scanning when enabled
      synchronized (lock) {
        if (!this.stopped) {
          if (enabled) {
            try {
              final BluetoothLeScanner bluetoothLeScanner =
                  BluetoothScanner.this.adapter.getBluetoothLeScanner();
              // Old callbacks are flagged before being replaced, so results they still deliver, or
              // notifiers they already posted, are dropped.
              BluetoothScanner.this.scanCallback.stopped = true;
              BluetoothScanner.this.extendedCallback.stopped = true;
              bluetoothLeScanner.stopScan(scanCallback);
              bluetoothLeScanner.stopScan(extendedCallback);

              BluetoothScanner.this.scanCallback = new ScanResultCallback();
              BluetoothScanner.this.extendedCallback = new ScanResultCallback();
              bluetoothLeScanner.startScan(filters, scanSettings, scanCallback);
              bluetoothLeScanner.startScan(extendedFilters, scanSettings, extendedCallback);
            } catch (final Exception e1) {
              Crashes.trackError(e1, null, null);
            }
          }
        }
      }

      // Posted even after a stop; StateNotifier checks stopped when it runs and drops the change
      // then.
      BluetoothScanner.this.handler.post(new StateNotifier(this, enabled));
    }
  }

  public class ScanResultCallback extends ScanCallback {
    final BluetoothScanner scanner = BluetoothScanner.this;
    public boolean stopped = false;

    @Override
    public void onScanResult(final int callbackType, final ScanResult result) {
      if (this.stopped) return;

      // Any parse failure, such as a null record or a packet too short for the fixed offsets,
      // throws inside the try and makes the result count as unmatched.
      final ScanRecord record = result.getScanRecord();
      final Wristband device = new Wristband();
      boolean matched = true;
      try {
        // The first four bytes are read only to move index past them; the wristband fields start
        // at offset 4, company ID little-endian and major, minor and status big-endian.
        int index = 0;
        final byte[] data = record.getBytes();
        int length = data[index++] & 0xFF;
        int dataType = data[index++] & 0xFF;
        int dataLength = data[index++] & 0xFF;
        int key = data[index++] & 0xFF;
        device.indicator = data[index++] & 0xFF;
        device.companyId = readValue(data, index, 2, false);
        index += 2;
        device.protocolId = data[index++] & 0xFF;
        device.modelId = data[index++] & 0xFF;
        device.major = readValue(data, index, 2, true);
        index += 2;
        device.minor = readValue(data, index, 2, true);
        index += 2;
        device.txPower = data[index++] & 0xFF;
        // Turns the unsigned byte into a signed power: 0xC5 reads as 197 and becomes -59.
        if (device.txPower > Byte.MAX_VALUE) {
          device.txPower = device.txPower - 256;
        }
        // Status word bits: 15 charging, 8 to 14 battery level (0 to 127), 6 activation, 5 strap
        // sensor, 4 lock sensor. For 0x8A50 that gives charging 1, level 10, activation 1, strap
        // 0, lock 1.
        final int simpleStatus = readValue(data, index, 2, true);
        device.batteryChargingStatus = (((simpleStatus >> 15)) & 0x01);
        device.batteryLevel = (((simpleStatus >> 8)) & 0x7f);
        device.activationStatus = (((simpleStatus >> 6)) & 0x01);
        device.strapSensorStatus = (((simpleStatus >> 5)) & 0x01);
        device.lockSensorStatus = (((simpleStatus >> 4)) & 0x01);
        device.lockFlag = 1;

        // With filtering on, only indicator 0xff with protocol ID 'Q' or 'T' passes; with it off,
        // any packet that parses passes.
        if (filterWristband) {
          matched = device.indicator == 0xff &&
              (device.protocolId == 'Q' || device.protocolId == 'T');
        }
      } catch (final Exception e1) {
        Timber.tag("BleWristbandScanner").i("Error parsing wristband data");
        Timber.e(e1);
        matched = false;
      }
      if (!matched) return;
      // Only wristbands already in devices, matched by the set's ordering, are reported, so
      // addDevice must be called before their results are delivered.
      if (!BluetoothScanner.this.devices.contains(device)) return;

      device.rssi = result.getRssi();
      device.elapsedTimestamp = TimeUnit.NANOSECONDS.toMillis(result.getTimestampNanos());

      // Manufacturer
      final SparseArray<byte[]> mfrData = record.getManufacturerSpecificData();
      for (int index = 0; index < mfrData.size(); index++) {
        final byte[] array = mfrData.valueAt(index);
        // Bytes are widened with sign, so values above 127 are stored negative, the form startScan
        // casts back into filter bytes.
        final int[] manufacturerData = new int[array.length];
        for (int i = 0; i < array.length; i++) {
          manufacturerData[i] = array[i];
        }
        device.manufacturerData.put(mfrData.keyAt(index), manufacturerData);
      }

      // The notifier carries this callback so it can check stopped when it runs on the handler's
      // thread.
      BluetoothScanner.this.handler.post(new DeviceNotifier(this, device));
    }
  }

  /**
   * Combines length bytes as unsigned values starting at index; big-endian takes the first byte as
   * most significant, otherwise the last. For bytes 0x34, 0x12: big-endian 0x3412, little-endian
   * 0x1234. A length above 4 overflows int.
   */
  public final int readValue(
      final byte[] data, final int index, final int length, final boolean bigEndian) {
    int value = 0;
    if (bigEndian) {
      for (int i = index, end = index + length; i < end; i++) {
        value = (value << 8) + (data[i] & 0xFF);
      }
    } else {
      for (int i = index + length - 1, end = index - 1; i > end; i--) {
        value = (value << 8) + (data[i] & 0xFF);
      }
    }
    return value;
  }

  public enum ScanMode {LowLatency, Balanced, LowPower}

  /**
   * enabled is true when the user chose to continue and false on cancel; prompted is true when the
   * system enable request was launched.
   */
  public interface ResultListener {
    void onResult(boolean enabled, boolean prompted);
  }

  public interface ScanListener {
    void onState(boolean active);

    void onDevice(Wristband device);
  }
}
