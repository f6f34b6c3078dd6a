package app.api;

public final class NoOpErrorHandler implements e.a.v.b_2 {
    /**
     * Shared instance that discards every error passed to it.
     */
    public static final NoOpErrorHandler instance = new NoOpErrorHandler();

    @Override
    public void d(Object o) {
    }
}
