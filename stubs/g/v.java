package g;

import okhttp3.HttpUrl;

import java.util.List;

/** Stand-in for OkHttp's HttpUrl (shrunk name); hands the parsing on to okhttp3.HttpUrl. */
public final class v {
    public final HttpUrl url;
    /** The decoded path segments; the last one is "" when the URL ends in '/'. */
    public final List<String> f;

    private v(HttpUrl url) {
        this.url = url;
        this.f = url.pathSegments();
    }

    /** Parses an http or https URL; throws IllegalArgumentException when it is not one. */
    public static v j(String url) {
        return new v(HttpUrl.get(url));
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
