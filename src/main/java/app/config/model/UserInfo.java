package app.config.model;

import d.j.a.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored user state; -1 timestamps mean unset, and the status starts as moving.
 */
public class UserInfo {
    public static final String STATUS_MOVING = "moving";
    public static final String STATUS_STABLE = "stable";

    @k(name = "lastUpdateTimestamp")
    public long lastUpdateTimestamp = -1;
    @k(name = "phoneNumber")
    public String phoneNumber = "";
    @k(name = "quarantineEndTimestamp")
    public long quarantineEndTimestamp = -1;
    @k(name = "address")
    public String address = "";
    @k(name = "wristbandCodes")
    public List<String> wristbandCodes = new ArrayList<>();
    @k(name = "isBleEnabled")
    public boolean isBleEnabled = true;
    @k(name = "residentialStatus")
    public String residentialStatus = STATUS_MOVING;
    /**
     * Starts as a default AppConfig, so a fresh instance never holds a null config.
     */
    @k(name = "appConfig")
    public AppConfig appConfig = new AppConfig();
}
