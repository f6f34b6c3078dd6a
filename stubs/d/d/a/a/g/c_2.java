package d.d.a.a.g;

/** Stand-in for Play services' Task (shrunk name): the read side of a completed task. */
public abstract class c_2<T> {

    /** The result (the callers read it only from tasks that succeeded). */
    public abstract T getResult();

    /** The result; a failure of the given type (the callers' only kind) is thrown as it is. */
    public abstract <X extends Throwable> T b(Class<X> exceptionType) throws X;
}
