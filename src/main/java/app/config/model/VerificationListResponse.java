package app.config.model;

import d.j.a.k;

import java.util.List;

public class VerificationListResponse {
    /**
     * data has no default and is null when the key is absent.
     */
    @k(name = "data")
    public List<VerificationItem> data;

    public static class VerificationItem {
        @k(name = "_id")
        public String id = "";
        @k(name = "message")
        public String message = "";
        @k(name = "verify_type")
        public String verifyType = "";
        @k(name = "local_window")
        public int localWindow = 0;
    }
}
