package i;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Stand-in for Retrofit (shrunk name): the service builder. It reads a service method's Retrofit
 * annotations once ({@link #b}) and, per call, builds the OkHttp request (path relative to the
 * base URL, {name} parts replaced, form fields form-url-encoded with null arguments left out),
 * sends it on the g.z client, fails with {@link HttpException} on a non-2xx status and parses the
 * body with the first converter that takes the type. The first call-adapter factory that takes
 * the method's return type wraps the call.
 */
public final class g0 {
    public final g.z client;
    public final HttpUrl baseUrl;
    public final List<ConverterFactory> converters;
    public final List<e_2.a_2> adapters;
    /** Parse every method when the service is created, instead of on first call. */
    public final boolean f;
    private final Map<Method, ServiceMethod> parsed = new ConcurrentHashMap<>();

    public g0(g.z client, HttpUrl baseUrl, List<ConverterFactory> converters, List<e_2.a_2> adapters,
            Executor callbackExecutor, boolean f) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.converters = converters;
        this.adapters = adapters;
        this.f = f;
    }

    /** Parses one method (once; later calls get the same result). */
    public ServiceMethod b(Method method) {
        return parsed.computeIfAbsent(method, ServiceMethod::new);
    }

    /** Stand-in for Retrofit's Converter.Factory. */
    public interface ConverterFactory {
        /** A parser of response bodies into type, or null when this factory does not take it. */
        BodyConverter get(Type type);
    }

    /** Stand-in for Retrofit's Converter, response side. */
    public interface BodyConverter {
        Object convert(ResponseBody body) throws IOException;
    }

    /** One parsed service method. */
    public final class ServiceMethod {
        public final String httpMethod;
        public final String relativeUrl;
        public final boolean formEncoded;
        /** Per parameter: its form field name, or null. */
        public final String[] fieldNames;
        /** Per parameter: its path part name, or null. */
        public final String[] pathNames;
        public final e_2 adapter;
        public final BodyConverter converter;

        ServiceMethod(Method method) {
            String verb = null;
            String url = null;
            boolean form = false;
            // With several of GET, POST and PUT the last one read wins, and any other verb leaves
            // verb null; Retrofit rejects both cases with IllegalArgumentException.
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof GET) {
                    verb = "GET";
                    url = ((GET) annotation).value();
                } else if (annotation instanceof POST) {
                    verb = "POST";
                    url = ((POST) annotation).value();
                } else if (annotation instanceof PUT) {
                    verb = "PUT";
                    url = ((PUT) annotation).value();
                } else if (annotation instanceof FormUrlEncoded) {
                    form = true;
                }
            }
            this.httpMethod = verb;
            this.relativeUrl = url;
            this.formEncoded = form;

            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            this.fieldNames = new String[parameterAnnotations.length];
            this.pathNames = new String[parameterAnnotations.length];
            for (int p = 0; p < parameterAnnotations.length; p++) {
                for (Annotation annotation : parameterAnnotations[p]) {
                    if (annotation instanceof Field) {
                        fieldNames[p] = ((Field) annotation).value();
                    } else if (annotation instanceof Path) {
                        pathNames[p] = ((Path) annotation).value();
                    }
                }
            }

            e_2 foundAdapter = null;
            for (e_2.a_2 factory : adapters) {
                foundAdapter = factory.get(method.getGenericReturnType());
                if (foundAdapter != null) {
                    break;
                }
            }
            this.adapter = foundAdapter;

            BodyConverter foundConverter = null;
            for (ConverterFactory factory : converters) {
                // With no adapter found this throws NullPointerException, and with no converter
                // found converter stays null; Retrofit throws IllegalArgumentException naming the
                // method in both cases.
                foundConverter = factory.get(adapter.responseType());
                if (foundConverter != null) {
                    break;
                }
            }
            this.converter = foundConverter;
        }

        /** The method's return value for these arguments; nothing is sent until it runs. */
        public Object invoke(Object[] args) {
            return adapter.adapt(() -> execute(args));
        }

        private Object execute(Object[] args) throws IOException {
            HttpUrl.Builder url = baseUrl.newBuilder();
            // Each '/' piece is appended to the base path, so a leading slash keeps it and '?' is
            // percent-encoded; Retrofit resolves relativeUrl against baseUrl as a link.
            for (String segment : relativeUrl.split("/")) {
                for (int p = 0; p < args.length; p++) {
                    if (pathNames[p] != null) {
                        segment = segment.replace("{" + pathNames[p] + "}", String.valueOf(args[p]));
                    }
                }
                url.addPathSegment(segment);
            }
            RequestBody body = null;
            if (formEncoded) {
                FormBody.Builder form = new FormBody.Builder();
                for (int p = 0; p < args.length; p++) {
                    if (fieldNames[p] != null && args[p] != null) {
                        // Retrofit adds one entry per element of an Iterable or array argument,
                        // while here String.valueOf gives one value.
                        form.add(fieldNames[p], String.valueOf(args[p]));
                    }
                }
                body = form.build();
            }
            // A POST or PUT without @FormUrlEncoded gets a null body, which OkHttp rejects for
            // those methods; Retrofit sends an empty body instead.
            Request request = new Request.Builder().url(url.build()).method(httpMethod, body).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Retrofit buffers the error body first, while here the live body goes into
                    // HttpException and the try block closes it.
                    throw new HttpException(retrofit2.Response.error(response.body(), response));
                }
                return converter.convert(response.body());
            }
        }
    }
}
