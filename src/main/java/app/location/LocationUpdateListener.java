/*
 * Receives each sample a source forwards after its start-time filter.
 */
package app.location;

import app.wifi.scan.model.LocationSample;

public interface LocationUpdateListener {
    void onLocation(LocationSample location);
}
