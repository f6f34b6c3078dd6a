package e.a;

/**
 * Stand-in for RxJava 2's SingleEmitter (shrunk name); the callers signal through the emitter
 * class e.a.w.d.d.a_2.a_3 it is cast to.
 */
public interface p<T> {
}
