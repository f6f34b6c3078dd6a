package d.d.a.a.b.j;

/** Stand-in for Play services' ApiException (shrunk name): a call failed with a status code. */
public class b_2 extends Exception {
    /** Status codes used by the stand-ins. */
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int ERROR = 13;

    public b_2(int statusCode) {
        super("status " + statusCode);
    }
}
