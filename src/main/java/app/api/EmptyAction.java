package app.api;

public final class EmptyAction implements e.a.v.a_2 {
    /**
     * Shared action that does nothing on completion. It is paired with EmptyErrorConsumer where
     * the outcome is ignored.
     */
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public void run() {
    }
}
