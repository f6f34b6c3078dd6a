package d.d.a.a.g;

/** Stand-in for Play services' TaskCompletionSource (shrunk name): the write side of task a. */
public class d_2<T> {
    public final l<T> a = new l<>();

    public void setResult(T result) {
        a.setResult(result);
    }

    public void setException(Exception exception) {
        a.setException(exception);
    }
}
