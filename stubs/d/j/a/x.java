package d.j.a;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Moshi (shrunk name): a real com.squareup.moshi.Moshi whose adapters write and read
 * the fields of the app's classes under their @k names.
 */
public final class x {
    private final Moshi moshi;

    public x(a_2 builder) {
        this.moshi = builder.builder.build();
    }

    public <T> l<T> a(Class<T> type) {
        return new l<>(moshi.adapter(type));
    }

    public <T> l<T> b(Type type) {
        return new l<>(moshi.<T>adapter(type));
    }

    /** Stand-in for Moshi.Builder (shrunk name). */
    public static final class a_2 {
        final Moshi.Builder builder = new Moshi.Builder().add(new KeyFactory());
    }

    /**
     * Gives the adapter for any class that has a field carrying @k (in the class or a superclass).
     * Every non-static, non-transient field is written and read: under its @k name, or under its
     * Java name when it has none (as Moshi does). Other types are left to Moshi.
     */
    public static final class KeyFactory implements JsonAdapter.Factory {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            if (!(type instanceof Class) || !annotations.isEmpty()) {
                return null;
            }
            Class<?> raw = (Class<?>) type;
            if (raw.getName().startsWith("java") || raw.getName().startsWith("android")) {
                return null;
            }
            List<Field> fields = new ArrayList<>();
            boolean keyed = false;
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                List<Field> declared = new ArrayList<>();
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    declared.add(field);
                    keyed |= field.isAnnotationPresent(k.class);
                }
                // Superclass fields come first in the JSON.
                fields.addAll(0, declared);
            }
            if (!keyed) {
                return null;
            }
            return new FieldsAdapter(raw, fields, moshi).nullSafe();
        }
    }

    /** Writes and reads an object field by field through reflection. */
    private static final class FieldsAdapter extends JsonAdapter<Object> {
        private final Class<?> type;
        private final Constructor<?> constructor;
        private final List<Field> fields;
        private final List<JsonAdapter<Object>> adapters = new ArrayList<>();
        private final String[] names;
        private final JsonReader.Options options;

        FieldsAdapter(Class<?> type, List<Field> fields, Moshi moshi) {
            this.type = type;
            this.fields = fields;
            this.names = new String[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                field.setAccessible(true);
                k key = field.getAnnotation(k.class);
                names[i] = key != null ? key.name() : field.getName();
                adapters.add(moshi.adapter(field.getGenericType()));
            }
            this.options = JsonReader.Options.of(names);
            this.constructor = noArgConstructor(type);
        }

        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            Object value = newInstance();
            reader.beginObject();
            while (reader.hasNext()) {
                int index = reader.selectName(options);
                if (index == -1) {
                    reader.skipName();
                    reader.skipValue();
                    continue;
                }
                Object fieldValue = adapters.get(index).fromJson(reader);
                try {
                    fields.get(index).set(value, fieldValue);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
            reader.endObject();
            return value;
        }

        @Override
        public void toJson(JsonWriter writer, Object value) throws IOException {
            writer.beginObject();
            for (int i = 0; i < names.length; i++) {
                Object fieldValue;
                try {
                    fieldValue = fields.get(i).get(value);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                writer.name(names[i]);
                adapters.get(i).toJson(writer, fieldValue);
            }
            writer.endObject();
        }

        /**
         * A class with a no-arg constructor gets its field defaults from it; one without (final
         * fields set by a constructor) is created without running a constructor.
         */
        private Object newInstance() {
            try {
                if (constructor != null) {
                    return constructor.newInstance();
                }
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }

        private static Constructor<?> noArgConstructor(Class<?> type) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }
}
