package d.j.a;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/** Stand-in for Moshi's JsonAdapter (shrunk name): a real JsonAdapter that hands the work on to another. */
public final class l<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> adapter;

    l(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /** To a JSON string. */
    public String e(T value) {
        return toJson(value);
    }

    /** From a JSON string. */
    public T b(String json) throws IOException {
        return fromJson(json);
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        return adapter.fromJson(reader);
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        adapter.toJson(writer, value);
    }
}
