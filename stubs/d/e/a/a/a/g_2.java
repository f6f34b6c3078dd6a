package d.e.a.a.a;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * Stand-in for Retrofit's RxJava 2 call-adapter factory (shrunk name): a method returning
 * {@code Observable<T>} gets an Observable that sends the request and emits the parsed T when it is
 * subscribed to, on the scheduler the caller gives with {@code subscribeOn}. The callers pass no
 * scheduler of the factory's own (null).
 */
public final class g_2 extends i.e_2.a_2 {
    public g_2(Scheduler scheduler) {
    }

    @Override
    public i.e_2 get(Type returnType) {
        // every ApiService method returns Observable<T>
        Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        return new i.e_2() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Callable<Object> call) {
                return Observable.fromCallable(call);
            }
        };
    }
}
