/*
 * Derives a fresh device id for the session, then asks it to report the moving status.
 */
package app.api;

import android.os.Build;

import io.reactivex.functions.Action;

import java.util.Calendar;
import java.util.UUID;

public final class DeviceIdGenerator implements Action {
    public final ApiSession session;
    public final String seed;

    public DeviceIdGenerator(ApiSession session, String seed) {
        this.session = session;
        this.seed = seed;
    }

    @Override
    public void run() {
        // A name-based UUID built from the seed, the hardware, manufacturer and device names, and
        // the current time in milliseconds, so each run yields a different id.
        this.session.deviceId = UUID.nameUUIDFromBytes(String.format("%s-%s-%s-%s-%d",
                seed,
                Build.HARDWARE,
                Build.MANUFACTURER,
                Build.DEVICE,
                Calendar.getInstance().getTimeInMillis()).getBytes()).toString();
        this.session.reportMoving();
    }
}
