/*
 * Holds the per-user settings that Moshi maps from JSON, with a default for every field, so a
 * reply that lacks fields still yields usable values. Periods are in seconds; for example, the
 * snooze default is 90 * 60 = 5400 s.
 */
package app.config.model;

import com.squareup.moshi.Json;

public class AppConfig {
    /**
     * ConfigReporter reports this next to version, so the server sees which schema the app
     * understands.
     */
    public static final int SCHEMA_VERSION = 5;

    @Json(name = "version")
    public int version = 0;
    @Json(name = "notiSnoozePeriodSec")
    public int notiSnoozePeriodSec = 90 * 60;
    @Json(name = "verifyNotiPeriodSec")
    public int verifyNotiPeriodSec = 15;
    @Json(name = "enableLocalPositionNoti")
    public boolean enableLocalPositionNoti = true;
    @Json(name = "enableLocalBleNoti")
    public boolean enableLocalBleNoti = true;
    @Json(name = "enableServerTriggeredNoti")
    public boolean enableServerTriggeredNoti = true;
    @Json(name = "enableBleStrictMode")
    public boolean enableBleStrictMode = true;
    @Json(name = "triggerResetNotiSnooze")
    public boolean triggerResetNotiSnooze = false;
    @Json(name = "silentHourRanges")
    public int[][] silentHourRanges = new int[][]{{0, 8},{22,24}};
    @Json(name = "reportScorePeriodSec")
    public int reportScorePeriodSec = 7 * 60;
    @Json(name = "reportScoreMinPeriodSec")
    public int reportScoreMinPeriodSec = 3 * 60;
    @Json(name = "enableScoreReport")
    public boolean enableScoreReport = true;
    @Json(name = "mustUseFrameworkLocationApi")
    public boolean mustUseFrameworkLocationApi = false;
}
