/*
 * Checks how LocationProvider picks between the fused and framework location sources and how its
 * location-enabled check answers from the GPS and network provider state held by the Robolectric
 * LocationManager shadow. providers() sets both providers on the shadow, and check() asks the
 * provider, drains the main looper and returns the newest answer.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import app.config.model.AppConfig;
import app.wifi.scan.model.UploadPayload;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location source choice and the location settings check, from the providers' state. */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    Application app;
    LocationManager locationManager;
    /**
     * Every answer ever given is kept, and check reads only the last, so answers from earlier
     * calls in the same test never matter.
     */
    final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = app.getSystemService(LocationManager.class);
    }

    void providers(boolean gps, boolean network) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    boolean check(LocationProvider provider) {
        provider.queryLocationEnabled(answers::add);
        // Idling runs whatever the query posted to the main looper before the list is read; if no
        // answer had arrived, get(-1) would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(answers.size() - 1);
    }

    @Test
    public void frameworkApiSettingSwitchesTheSource() {
        QuarantineMonitor monitor = new QuarantineMonitor(new UploadPayload(), null, app);
        // A monitor built with no profile holds the fused source; setProfile with
        // mustUseFrameworkLocationApi replaces it with the framework source.
        assertTrue(monitor.locationMonitor.source instanceof FusedLocationSource);

        AppConfig config = new AppConfig();
        config.mustUseFrameworkLocationApi = true;
        monitor.setProfile(config);
        assertTrue(monitor.locationMonitor.source instanceof FrameworkLocationSource);
    }

    @Test
    public void fusedSettingsCheckNeedsGps() {
        LocationProvider provider = new LocationProvider(app);
        // Network alone does not satisfy the fused check: GPS off gives false, then GPS on with
        // network off gives true.
        providers(false, true);
        assertEquals(false, check(provider));
        providers(true, false);
        assertEquals(true, check(provider));
    }

    @Test
    public void frameworkCheckAcceptsAnyEnabledProvider() {
        LocationProvider provider = new LocationProvider(app);
        provider.forceFramework = true;
        // chooseSource runs after the flag is set, so the framework choice is made with it.
        provider.chooseSource();
        // Location switched off gives false; once it is on, the network provider alone is enough
        // for true.
        shadowOf(locationManager).setLocationEnabled(false);
        assertEquals(false, check(provider));
        shadowOf(locationManager).setLocationEnabled(true);
        providers(false, true);
        assertEquals(true, check(provider));
    }
}
