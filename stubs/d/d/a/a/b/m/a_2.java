package d.d.a.a.b.m;

import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Stand-in for a shrunk type-utility class: builds a ParameterizedType with Moshi's Types. */
public final class a_2 {
    public static ParameterizedType A(Class<?> raw, Type... args) {
        return Types.newParameterizedType(raw, args);
    }
}
