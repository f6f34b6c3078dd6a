/*
 * Holder that looks up the connectivity, Wi-Fi, Bluetooth and location system services once from a
 * context and keeps them in public fields for callers to use.
 */
package app.enroll.callbacks;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class SystemServices {
    public BluetoothManager bluetoothManager;
    public Context context;
    public ConnectivityManager connectivityManager;
    public LocationManager locationManager;
    public WifiManager wifiManager;

    public SystemServices(Context context) {
        // Only the application context is kept, so holding this object does not keep the passed
        // activity alive, and all four lookups below go through it.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
