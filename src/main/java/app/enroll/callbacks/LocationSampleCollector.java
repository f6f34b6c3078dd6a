/*
 * Collects location updates for the enrollment screen by adding each sample to the activity's list
 * as it arrives.
 */
package app.enroll.callbacks;

import app.wifi.scan.model.LocationSample;
import app.location.LocationUpdateListener;

import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Appends each LocationSample to the activity's locationSamples list, in arrival order, without
 * deduplication.
 */
public final class LocationSampleCollector implements LocationUpdateListener {
    public final StartEnrollSignalActivity activity;

    public LocationSampleCollector(StartEnrollSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocation(LocationSample locationSample) {
        // Nothing is checked; a null sample is added like any other.
        this.activity.locationSamples.add(locationSample);
    }
}
