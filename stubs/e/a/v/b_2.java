package e.a.v;

import io.reactivex.functions.Consumer;

/** Stand-in for RxJava 2's Consumer (shrunk name): a real io.reactivex Consumer whose accept calls d. */
public interface b_2<T> extends Consumer<T> {
    void d(T value);

    @Override
    default void accept(T value) {
        d(value);
    }
}
