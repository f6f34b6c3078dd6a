package d.g.b;

import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfConversion;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Turf's TurfConversion (shrunk name): a(degrees) to radians, and a the earth's
 * radius in each unit by unit name. Both hand on to com.mapbox.turf.TurfConversion.
 */
public final class a_2 {
    public static final Map<String, Double> a = earthRadii();

    private a_2() {}

    public static double a(double degrees) {
        return TurfConversion.degreesToRadians(degrees);
    }

    private static Map<String, Double> earthRadii() {
        String[] units = {
                TurfConstants.UNIT_MILES, TurfConstants.UNIT_NAUTICAL_MILES,
                TurfConstants.UNIT_KILOMETERS, TurfConstants.UNIT_KILOMETRES,
                TurfConstants.UNIT_METERS, TurfConstants.UNIT_METRES,
                TurfConstants.UNIT_CENTIMETERS, TurfConstants.UNIT_CENTIMETRES,
                TurfConstants.UNIT_INCHES, TurfConstants.UNIT_YARDS, TurfConstants.UNIT_FEET,
                TurfConstants.UNIT_RADIANS, TurfConstants.UNIT_DEGREES
        };
        Map<String, Double> radii = new HashMap<>();
        for (String unit : units) {
            // one radian of arc on the earth's surface is one radius long
            radii.put(unit, TurfConversion.radiansToLength(1, unit));
        }
        return Collections.unmodifiableMap(radii);
    }
}
