/*
 * Holds tunable defaults in three nested groups: quarantine monitoring, service behaviour and
 * signal enrollment. It also carries an AppConfig and an overrideUserConfig flag. Every field is
 * initialised where it is declared, so a new instance is fully populated. Most names carry their
 * unit, such as Min, Sec or Meter.
 */
package com.galvetro.equarantine.util;

import app.config.model.AppConfig;

public class ExtraSettings
{
  /**
   * These three constants are the allowed values for
   * ServiceSettings.mustUseDisplayForVerification.
   */
  public static final int VERIFICATION_DIALOG_DISPLAY = 2;
  public static final int VERIFICATION_NOTI_DISPLAY = 1;
  /**
   * -1 lies outside the two display modes, so it can mark that no mode has been chosen.
   */
  public static final int VERIFICATION_UNSET_DISPLAY = -1;
  public QuarantineMonitorSettings quarantineSettings = new QuarantineMonitorSettings();
  public ServiceSettings serviceSettings = new ServiceSettings();
  public SignalEnrollmentSettings signalEnrollmentSettings = new SignalEnrollmentSettings();
  public boolean overrideUserConfig = false;
  public AppConfig appConfig = new AppConfig();

  public static class QuarantineMonitorSettings
  {
    public int bleCachePeriodMin = 2;
    public int checkingPeriodSec = 10;
    public boolean disableWifiAutoRefreshInHome = true;
    public int locationCachePeriodMin = 9;
    public int locationThresholdMeter = 200;
    public int wifiCachePeriodMin = 3;
    public double wifiScoreThreshold = 0.25D;
  }

  public static class ServiceSettings
  {
    public int checkUserInfoPeriodMinute = 2;
    public boolean exportInputSignal = false;
    public boolean externalLogger = false;
    public boolean markerForServerVerification = true;
    /**
     * By default, verifications use the notification display mode, value 1.
     */
    public int mustUseDisplayForVerification = VERIFICATION_NOTI_DISPLAY;
    public boolean showDebug = false;
    public int showMovingReminderNotificationPeriodMinute = 25;
    public int verifyAlertCachePeriodMinute = 10;
    /**
     * With these defaults, the 10-minute alert cache period is 600 seconds, or five check periods
     * of 120 seconds.
     */
    public int verifyAlertCheckPeriodSec = 120;
    public int verifyReplyTimeSec = 60;
  }

  public static class SignalEnrollmentSettings
  {
    public int enrollLocationTimeSec = 60;
    public int enrollWristbandTimeSec = 10;
    public int maxRetryLocation = 2;
    public int maxRetrySaveSignalToStorage = 3;
    public int maxRetryUploadEnrollmentstatus = 3;
    public int maxRetryWristband = 2;
    /**
     * At least one location sample and two Wi-Fi samples are needed by default.
     */
    public int minLocationSampleCount = 1;
    public int minWifiSampleCount = 2;
    public int waitingBetweenUploadStatusSec = 10;
  }
}
