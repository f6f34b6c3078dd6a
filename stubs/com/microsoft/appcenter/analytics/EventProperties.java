package com.microsoft.appcenter.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for App Center's EventProperties: named values of one event. */
public final class EventProperties {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Returns nothing here, while App Center's set returns the properties so calls can be chained.
     */
    public void set(String key, String value) {
        values.put(key, value);
    }

    public void set(String key, long value) {
        values.put(key, value);
    }

    public void set(String key, double value) {
        values.put(key, value);
    }

    public void set(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
