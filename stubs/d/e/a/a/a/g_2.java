package d.e.a.a.a;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * Stand-in for Retrofit's RxJava 2 call-adapter factory (shrunk name): a method returning
 * {@code e.a.i_2<T>} gets an Observable that sends the request and emits the parsed T when it is
 * subscribed to (on the scheduler the caller gives with {@code e(n)}; with a non-null scheduler
 * here, on that one).
 */
public final class g_2 extends i.e_2.a_2 {
    public final e.a.n scheduler;

    public g_2(e.a.n scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public i.e_2 get(Type returnType) {
        if (!(returnType instanceof ParameterizedType)
                || ((ParameterizedType) returnType).getRawType() != e.a.i_2.class) {
            return null;
        }
        Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new i.e_2() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Callable<Object> call) {
                Observable<Object> observable = Observable.fromCallable(call);
                if (scheduler != null) {
                    observable = observable.subscribeOn(scheduler);
                }
                return new e.a.i_2<>(observable);
            }
        };
    }
}
