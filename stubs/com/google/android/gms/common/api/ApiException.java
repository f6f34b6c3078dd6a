package com.google.android.gms.common.api;

/** Stand-in for Play services' ApiException: a call failed with a status code. */
public class ApiException extends Exception {
    /** Status codes used by the stand-ins. */
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int ERROR = 13;

    public ApiException(int statusCode) {
        // Unlike Play services there is no getStatusCode, so the code is kept only in the message.
        super("status " + statusCode);
    }
}
