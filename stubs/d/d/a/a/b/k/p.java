package d.d.a.a.b.k;

/** Stand-in for Play services' PendingResultUtil (shrunk name): a turns a status into a failure. */
public final class p {
    /** Makes the failure for an unsuccessful status code. */
    public interface b_2 {
        d.d.a.a.b.j.b_2 a(int statusCode);
    }

    public static final b_2 a = d.d.a.a.b.j.b_2::new;
}
