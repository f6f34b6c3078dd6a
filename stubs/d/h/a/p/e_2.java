package d.h.a.p;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for App Center's EventProperties (shrunk name): named values of one event. */
public final class e_2 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void d(String key, String value) {
        values.put(key, value);
    }

    public void c(String key, long value) {
        values.put(key, value);
    }

    public void b(String key, double value) {
        values.put(key, value);
    }

    public void e(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
