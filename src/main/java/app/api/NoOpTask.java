package app.api;

public final class NoOpTask implements e.a.v.a_2 {
    /**
     * Shared action that does nothing on completion. It is paired with NoOpErrorHandler where
     * results are ignored.
     */
    public static final NoOpTask instance = new NoOpTask();

    @Override
    public void run() {
    }
}
