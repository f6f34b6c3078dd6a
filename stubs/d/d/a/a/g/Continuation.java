package d.d.a.a.g;

/** Stand-in for Play services' Continuation (no caller names it): the next step after a task. */
public interface Continuation<T, R> {
    R then(c_2<T> task) throws Exception;
}
