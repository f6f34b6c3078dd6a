package d.g.b;

import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfConversion;

import java.util.Map;

/**
 * Stand-in for Turf's TurfConversion (shrunk name): a(degrees) to radians, and a the earth's
 * radius by unit name (the callers ask for meters). Both hand on to com.mapbox.turf.TurfConversion.
 */
public final class a_2 {
    // one radian of arc on the earth's surface is one radius long
    public static final Map<String, Double> a = Map.of(TurfConstants.UNIT_METERS,
            TurfConversion.radiansToLength(1, TurfConstants.UNIT_METERS));

    public static double a(double degrees) {
        return TurfConversion.degreesToRadians(degrees);
    }
}
