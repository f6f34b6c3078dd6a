package app.api;

public final class EmptyErrorConsumer implements e.a.v.b_2 {
    /**
     * Shared instance that discards every error passed to it.
     */
    public static final EmptyErrorConsumer INSTANCE = new EmptyErrorConsumer();

    @Override
    public void d(Object o) {
    }
}
