package d.d.a.a.b.j.k;

/** Stand-in for Play services' ListenerHolder (shrunk name); only its key a_2 is used. */
public final class h_2 {
    /** A listener key: the same listener object (by identity) under the same type name. */
    public static final class a_2<L> {
        private final L listener;
        private final String type;

        public a_2(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof a_2)) return false;
            a_2<?> key = (a_2<?>) other;
            return listener == key.listener && type.equals(key.type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }
}
