package d.d.a.a.g;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' task implementation (shrunk name): holds the outcome, and b the
 * listeners waiting for it; e() hands them the task when it has completed.
 */
public class l<T> extends Task<T> {
    public final ListenerQueue<T> b = new ListenerQueue<>();

    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * Gives null while the task is incomplete or failed, where Play services' Task throws
     * IllegalStateException or RuntimeExecutionException.
     */
    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    /**
     * A second completion overwrites the first here, where Play services throws for an already
     * completed task.
     */
    public void setResult(T result) {
        synchronized (this) {
            this.result = result;
            complete = true;
        }
        e();
    }

    public void setException(Exception exception) {
        synchronized (this) {
            this.exception = exception;
            complete = true;
        }
        e();
    }

    /** Hands the queued listeners this task if it has completed; otherwise they keep waiting. */
    public void e() {
        if (isComplete()) {
            b.flush(this);
        }
    }
}
