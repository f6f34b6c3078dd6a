package com.google.android.gms.tasks;

/** Stand-in for Play services' Continuation (no app code names it): the next step after a task. */
public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
