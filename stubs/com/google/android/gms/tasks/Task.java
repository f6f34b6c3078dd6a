package com.google.android.gms.tasks;

/** Stand-in for Play services' Task: the read side of a completed task. */
public abstract class Task<T> {

    /** The result (the callers read it only from tasks that succeeded). */
    public abstract T getResult();

    /** The result; a failure of the given type (the callers' only kind) is thrown as it is. */
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;
}
