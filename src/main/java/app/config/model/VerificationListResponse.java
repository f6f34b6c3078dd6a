package app.config.model;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * Maps a list of verification requests. Each item has an id, a message, a verify type and a local
 * window that defaults to 0.
 */
public class VerificationListResponse {
    @Json(name = "data")
    public List<VerificationItem> data;

    public static class VerificationItem {
        @Json(name = "_id")
        public String id = "";
        @Json(name = "message")
        public String message = "";
        @Json(name = "verify_type")
        public String verifyType = "";
        @Json(name = "local_window")
        public int localWindow = 0;
    }
}
