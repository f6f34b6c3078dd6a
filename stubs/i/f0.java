package i;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stand-in for Retrofit's service proxy handler (shrunk name): each interface method call becomes
 * the parsed method's call (i.g0.b), Object's own methods run on this handler.
 */
public final class f0 implements InvocationHandler {
    private final g0 retrofit;

    public f0(g0 retrofit, Class<?> service) {
        this.retrofit = retrofit;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Default interface methods also come through here, where Retrofit runs them directly
        // instead of making a request.
        return retrofit.b(method).invoke(args != null ? args : new Object[0]);
    }
}
