package d.d.a.a.g;

/** Stand-in for Play services' OnCompleteListener (shrunk name): told when a task completes. */
public interface a_2<T> {
    void onComplete(c_2<T> task);
}
