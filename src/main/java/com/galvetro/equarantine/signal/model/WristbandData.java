/*
 * Holds one wristband's identity (model id, major, minor) and its radio and sensor readings, with
 * -1 or -1000 marking any reading that was not set. The string constructor parses
 * "[SN:]model/major/minor", and getIdString writes the same form back with the prefix. compareTo
 * orders by model id, then major, then minor, and ignores every reading, so two sightings of the
 * same band compare as 0.
 */
package com.galvetro.equarantine.signal.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WristbandData implements
        Comparable<WristbandData> // for comparing & sorting target wristbands.
{

    public int modelId = -1;

    public int major = -1;

    public int minor = -1;

    public long elapsedTimestamp;

    public int rssi;

    public Map<Integer,int[]> manufacturerData = new HashMap<>();

    public int indicator = -1;

    public int companyId = -1;

    public int protocolId = -1;

    public int txPower = -1000;

    public int batteryChargingStatus = -1;

    public int batteryLevel = -1000;

    public int activationStatus = -1;

    public int strapSensorStatus = -1;

    public int lockSensorStatus = -1;

    public int lockFlag = -1;

    public WristbandData () {}

    public WristbandData(int modelId, int major, int minor) {

        this.modelId = modelId;
        this.major = major;
        this.minor = minor;

    }

    /**
     * Example: " sn: 12/3/4 " is trimmed to "sn: 12/3/4", the prefix matches without regard to
     * case and is cut off, and " 12/3/4" splits and parses to 12, 3 and 4.
     */
    public WristbandData(String idString) {

        String idStringModified = idString.trim();

        if(TextUtils.isEmpty(idStringModified)) {
            throw new IllegalArgumentException();
        }

        final int SN_LABEL_LENGTH = "SN:".length();

        // [SN:]MODEL_ID/MAJOR/MINOR:
        if(idStringModified.length() < SN_LABEL_LENGTH + 2) {
            // This length guard keeps the substring below in range; "1/2/3" (5 characters) is the
            // shortest input that passes.
            throw new IllegalArgumentException();
        }

        String SN_LABEL =
                idStringModified.substring(0, SN_LABEL_LENGTH);

        // Without the prefix the string is left whole, so "1/2/3" parses the same as "SN:1/2/3".
        if(0 == SN_LABEL.toUpperCase().compareTo("SN:")) {
            idStringModified = idStringModified.substring(SN_LABEL.length());
        }

        String[] ids = idStringModified.split("/");

        // split drops trailing empty parts, so "1/2/3/" still yields three; "1//3" yields three
        // but its empty middle part fails to parse.
        if(ids.length != 3) {
            throw new IllegalArgumentException();
        }

        int [] aiNumericIds = new int[3];

        for(int i=0; i< 3; i++) {
            // A non-numeric or out-of-int-range part turns into IllegalArgumentException; negative
            // values such as "-1" are accepted.
            try {
                aiNumericIds[i] = Integer.parseInt(ids[i].trim());
            } catch (Exception e){
                throw new IllegalArgumentException();
            }
        }

        this.modelId = aiNumericIds[0];

        this.major = aiNumericIds[1];

        this.minor = aiNumericIds[2];

    }

    /**
     * Uses comparisons rather than subtraction, so extreme ids cannot overflow the result.
     */
    @Override
    public int compareTo(WristbandData other) {

        // compare model ids:
        if(this.modelId < other.modelId) return -1;
        if(this.modelId > other.modelId) return 1;

        // model ids are equal, compare majors:
        if(this.major < other.major) return -1;
        if(this.major > other.major) return 1;

        // model ids and majors are equal, compare minors:
        if(this.minor < other.minor) return -1;
        if(this.minor > other.minor) return 1;

        return 0; // IDs are equal.

    }

    public String getIdString() {

        // Output such as "SN:12/3/4" parses back to the same three ids through the string
        // constructor.
        return String.format("SN:%d/%d/%d", this.modelId, this.major, this.minor);
    }
}
