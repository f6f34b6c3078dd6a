package app.config.model;

import d.j.a.k;

/**
 * Server-supplied monitoring settings; every field has a default, so a key missing from the JSON
 * keeps a working value.
 */
public class AppConfig {
    /**
     * Sent in reports so the server knows which field layout this client reads.
     */
    public static final int SCHEMA_VERSION = 5;

    @k(name = "version")
    public int version = 0;
    @k(name = "notiSnoozePeriodSec")
    public int notiSnoozePeriodSec = 90 * 60;
    @k(name = "verifyNotiPeriodSec")
    public int verifyNotiPeriodSec = 15;
    @k(name = "enableLocalPositionNoti")
    public boolean enableLocalPositionNoti = true;
    @k(name = "enableLocalBleNoti")
    public boolean enableLocalBleNoti = true;
    @k(name = "enableServerTriggeredNoti")
    public boolean enableServerTriggeredNoti = true;
    @k(name = "enableBleStrictMode")
    public boolean enableBleStrictMode = true;
    @k(name = "triggerResetNotiSnooze")
    public boolean triggerResetNotiSnooze = false;
    /**
     * Each inner pair holds a start and an end hour; the default pairs are 0 to 8 and 22 to 24.
     */
    @k(name = "silentHourRanges")
    public int[][] silentHourRanges = new int[][]{{0, 8},{22,24}};
    @k(name = "reportScorePeriodSec")
    public int reportScorePeriodSec = 7 * 60;
    @k(name = "reportScoreMinPeriodSec")
    public int reportScoreMinPeriodSec = 3 * 60;
    @k(name = "enableScoreReport")
    public boolean enableScoreReport = true;
    @k(name = "mustUseFrameworkLocationApi")
    public boolean mustUseFrameworkLocationApi = false;
}
