package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import d.d.a.a.b.j.k.w;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Play services' GoogleApiManager: j runs listener calls sent as
 * message 13 (a w) at once, so that removals apply in order with the registrations, which the
 * client makes as it is called; f is the sign-in generation the calls are tagged with (stays 0:
 * the stand-ins need no sign-in).
 */
public class GoogleApiManager {
    public final AtomicInteger f = new AtomicInteger();

    public final Handler j = new Handler(Looper.getMainLooper()) {
        // The message is run at once on the sender's thread and never queued, unlike a Handler,
        // which delivers it later on its looper's thread.
        @Override
        public boolean sendMessageAtTime(Message message, long uptimeMillis) {
            ((w) message.obj).run();
            return true;
        }
    };
}
