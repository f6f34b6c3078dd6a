package e.a.v;

import io.reactivex.functions.Action;

/** Stand-in for RxJava 2's Action (shrunk name): a real io.reactivex Action. */
public interface a_2 extends Action {
}
