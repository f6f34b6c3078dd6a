package com.google.android.gms.tasks;

import d.d.a.a.g.l;

/** Stand-in for Play services' TaskCompletionSource: the write side of task a. */
public class TaskCompletionSource<T> {
    public final l<T> a = new l<>();

    public void setResult(T result) {
        a.setResult(result);
    }

    public void setException(Exception exception) {
        a.setException(exception);
    }
}
