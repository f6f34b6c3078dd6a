package com.google.android.gms.common.api.internal;

/** Stand-in for Play services' ListenerHolder; only its ListenerKey is used. */
public final class ListenerHolder {
    /** A listener key: the same listener object (by identity) under the same type name. */
    public static final class ListenerKey<L> {
        private final L listener;
        private final String type;

        public ListenerKey(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ListenerKey)) return false;
            ListenerKey<?> key = (ListenerKey<?>) other;
            return listener == key.listener && type.equals(key.type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }
}
