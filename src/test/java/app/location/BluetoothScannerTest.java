/*
 * Feeds hand-built BLE scan results into BluetoothScanner's callback. Checks the Wristband fields
 * parsed from the advertisement, and that only an advert matching a band registered through
 * addDevice reaches the listener. The Robolectric adapter is forced on before startScan registers
 * scanCallback. startScan is given the main looper, so the test idles that looper before
 * asserting.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.os.SystemClock;

import app.wifi.scan.model.Wristband;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wristband advertisements parsed from their bytes and matched against the known bands. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScannerTest {

    /** Flags, then manufacturer data: company 0x0059, protocol, model 1, major, minor 0x0304, tx -59, status. */
    static byte[] advert(char protocol, int major) {
        // The major is written big-endian, high byte first; 258 becomes bytes 1, 2.
        return new byte[]{2, 1, 6, 12, (byte) 0xFF, 0x59, 0x00, (byte) protocol, 1,
                (byte) (major >> 8), (byte) major, 0x03, 0x04, (byte) 0xC5, (byte) 0xE4, 0x70};
    }

    @Test
    public void advertisementIsParsedAndOnlyKnownWristbandsReported() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothScanner scanner = new BluetoothScanner(app);
        // The shadow adapter is switched on before startScan, so the scan starts against an
        // enabled adapter.
        shadowOf(scanner.adapter).setState(BluetoothAdapter.STATE_ON);
        // The only known band: model 1, major 258, minor 772.
        scanner.addDevice(new Wristband("SN:1/258/772"));
        List<Wristband> seen = new ArrayList<>();
        scanner.listener = new BluetoothScanner.ScanListener() {
            @Override
            public void onState(boolean active) {}

            @Override
            public void onDevice(Wristband device) {
                seen.add(device);
            }
        };
        scanner.startScan(Looper.getMainLooper());

        ScanCallback callback = scanner.scanCallback;
        // Only the first advert is reported: the second has major 259, which no added band has,
        // and the third carries a different protocol byte.
        for (byte[] bytes : new byte[][]{advert('Q', 258), advert('Q', 259), advert('X', 258)}) {
            callback.onScanResult(1, new ScanResult(scanner.adapter.getRemoteDevice("00:11:22:33:44:55"),
                    ScanRecord.parseFromBytes(bytes), -70, SystemClock.elapsedRealtimeNanos()));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, seen.size());
        Wristband band = seen.get(0);
        // The identity parsed from the bytes matches the band registered above.
        assertEquals(0, band.compareTo(new Wristband(1, 258, 772)));
        assertEquals(0x59, band.companyId);
        assertEquals(-59, band.txPower);
        assertEquals(100, band.batteryLevel);
        assertEquals(1, band.batteryChargingStatus);
        assertEquals(1, band.strapSensorStatus);
        // rssi comes from the ScanResult argument, not from the advertisement bytes.
        assertEquals(-70, band.rssi);
        // The advert holds a single manufacturer-data entry, so exactly one is stored.
        assertEquals(1, band.manufacturerData.size());
    }
}
