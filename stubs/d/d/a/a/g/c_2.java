package d.d.a.a.g;

/** Stand-in for Play services' Task (shrunk name): the read side of a completed task. */
public abstract class c_2<T> {

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    /** The result; a failure is thrown wrapped in a RuntimeException. */
    public abstract T getResult();

    /** The result; a failure of the given type is thrown as it is, any other one wrapped. */
    public abstract <X extends Throwable> T b(Class<X> exceptionType) throws X;
}
