package io.reactivex.android.schedulers;

/** Stand-in for RxAndroid's AndroidSchedulers; the same main-thread scheduler as e.a.s.b.a_2. */
public final class AndroidSchedulers {
    public static e.a.n mainThread() {
        return e.a.s.b.a_2.a();
    }
}
