package i;

/** The error a service call ends with when the server answers with a non-2xx status. */
public final class HttpException extends RuntimeException {
    public final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }
}
