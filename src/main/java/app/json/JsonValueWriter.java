/*
 * Writes one value tree as JSON through android.util.JsonWriter. It is both the FieldWriter that
 * object encoders fill with named fields and the ScalarWriter that simple encoders write single
 * values to. encodeValue chooses the output by runtime type: null, Number, arrays, Collections and
 * String-keyed Maps are handled first, then the class's object encoder, then its simple encoder,
 * then enums, and last the fallback. Each add and write method first calls endPendingObject. One
 * instance serves a single serialize call, which ends with flush.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import app.encoders.EncoderException;
import app.encoders.FieldInfo;
import app.encoders.FieldWriter;
import app.encoders.ObjectFieldEncoder;
import app.encoders.ScalarWriter;
import app.encoders.SimpleEncoder;

final class JsonValueWriter implements FieldWriter, ScalarWriter {
    private final JsonWriter jsonWriter;
    private final ObjectFieldEncoder<Object> fallbackEncoder;
    /**
     * Affects only named values that go through addNamedValue (map entries and addObject); a null
     * in an array, in a collection or at the top level is always written as JSON null.
     */
    private final boolean skipNulls;
    /**
     * Shared with the builder and looked up by the value's exact class.
     */
    private final Map<Class<?>, ObjectFieldEncoder<?>> valueEncoders;
    private final Map<Class<?>, SimpleEncoder<?>> simpleEncoders;
    /**
     * Linked context whose open object endPendingObject closes; once that object is closed the
     * parent is marked inactive and unlinked.
     */
    private JsonValueWriter parent = null;
    private boolean active = true;

    JsonValueWriter(
            @NonNull Writer writer,
            @NonNull Map<Class<?>, ObjectFieldEncoder<?>> encoders,
            @NonNull Map<Class<?>, SimpleEncoder<?>> simpleEncoders,
            ObjectFieldEncoder<Object> fallbackEncoder,
            boolean skipNulls) {
        this.jsonWriter = new JsonWriter(writer);
        this.valueEncoders = encoders;
        this.simpleEncoders = simpleEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.skipNulls = skipNulls;
    }

    /**
     * Checked only when encodeValue is asked to inline; String, Boolean and Map are not listed, so
     * they pass this check.
     */
    private boolean isScalar(Object obj) {
        return obj == null
                || obj.getClass().isArray()
                || obj instanceof Collection
                || obj instanceof Date
                || obj instanceof Enum
                || obj instanceof Number;
    }

    /**
     * Throws IllegalStateException if this writer has been deactivated. Otherwise, when a parent
     * is linked, it first resolves that parent's own pending object recursively, then deactivates
     * and unlinks the parent and ends one object, so any later write through the parent throws.
     */
    private void endPendingObject() throws IOException {
        if (!active) {
            throw new IllegalStateException(
                    "Parent context used since this context was created. "
                            + "Cannot use this context anymore.");
        }
        if (parent != null) {
            parent.endPendingObject();
            // Mark the parent inactive so it can no longer be used.
            parent.active = false;
            parent = null;
            jsonWriter.endObject();
        }
    }

    /**
     * With a null value neither the name nor a value is written, so a map entry a=null is left out
     * entirely.
     */
    private JsonValueWriter addNamedValueSkippingNull(@NonNull String name, @Nullable Object value)
            throws IOException, EncoderException {
        if (value == null) {
            return this;
        }

        endPendingObject();
        jsonWriter.name(name);
        return encodeValue(value, false);
    }

    /**
     * Writes the name and then JSON null for a null value, so the key stays in the output.
     */
    private JsonValueWriter addNamedValueWithNull(@NonNull String name, @Nullable Object value)
            throws IOException, EncoderException {
        endPendingObject();
        jsonWriter.name(name);
        if (value == null) {
            jsonWriter.nullValue();
            return this;
        } else {
            return encodeValue(value, false);
        }
    }

    @Override
    @NonNull
    public FieldWriter addInt(@NonNull FieldInfo field, int value) throws IOException {
        return addNamedInt(field.getName(), value);
    }

    @NonNull
    public JsonValueWriter addNamedInt(@NonNull String name, int value) throws IOException {
        endPendingObject();
        jsonWriter.name(name);
        return writeInt(value);
    }

    @NonNull
    public JsonValueWriter writeDouble(double value) throws IOException {
        endPendingObject();
        jsonWriter.value(value);
        return this;
    }

    @NonNull
    public JsonValueWriter writeLong(long value) throws IOException {
        endPendingObject();
        jsonWriter.value(value);
        return this;
    }

    @Override
    @NonNull
    public FieldWriter addObject(@NonNull FieldInfo field, @Nullable Object value) throws IOException {
        return addNamedValue(field.getName(), value);
    }

    @Override
    @NonNull
    public JsonValueWriter writeString(@Nullable String value) throws IOException {
        endPendingObject();
        jsonWriter.value(value);
        return this;
    }

    @Override
    @NonNull
    public FieldWriter addDouble(@NonNull FieldInfo field, double value) throws IOException {
        return addNamedDouble(field.getName(), value);
    }

    @NonNull
    public JsonValueWriter writeInt(int value) throws IOException {
        endPendingObject();
        // The cast selects JsonWriter's long overload, so the number is written as an integer.
        jsonWriter.value((long) value);
        return this;
    }

    @Override
    @NonNull
    public JsonValueWriter writeBoolean(boolean value) throws IOException {
        endPendingObject();
        jsonWriter.value(value);
        return this;
    }

    @NonNull
    public JsonValueWriter addNamedValue(@NonNull String name, @Nullable Object value) throws IOException {
        if (skipNulls) {
            return addNamedValueSkippingNull(name, value);
        } else {
            return addNamedValueWithNull(name, value);
        }
    }

    @NonNull
    public JsonValueWriter addNamedBoolean(@NonNull String name, boolean value) throws IOException {
        endPendingObject();
        jsonWriter.name(name);
        return writeBoolean(value);
    }

    /**
     * With nested true no braces are written, so the encoder's fields join the object that is
     * already open.
     */
    JsonValueWriter encodeObject(ObjectFieldEncoder<Object> obj, Object value, boolean nested)
            throws IOException {
        if (!nested) {
            jsonWriter.beginObject();
        }

        obj.encode(value, this);

        if (!nested) {
            jsonWriter.endObject();
        }

        return this;
    }

    /**
     * NO_WRAP keeps the Base64 text on one line, e.g. bytes 1, 2, 3 become "AQID"; a null array
     * becomes JSON null.
     */
    @NonNull
    public JsonValueWriter writeBytes(@Nullable byte[] bytes) throws IOException {
        endPendingObject();
        if (bytes == null) {
            jsonWriter.nullValue();
            return this;
        }

        jsonWriter.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
        return this;
    }

    /**
     * Closes any pending object before flushing, so the output is complete.
     */
    void flush() throws IOException {
        endPendingObject();
        jsonWriter.flush();
    }

    /**
     * Order matters. Numbers, arrays, Collections and Maps are handled before the encoder maps, so
     * an encoder registered for such a class is never used. The maps are checked before the enum
     * case, so a registered encoder overrides an enum's default. Lookups use getClass(), so a
     * subclass of a registered class, such as a Date subclass, reaches the fallback, which throws
     * by default.
     */
    @NonNull
    JsonValueWriter encodeValue(@Nullable Object value, boolean inline) throws IOException {
        // Inline means merging fields into the enclosing object, which only object-like values can
        // supply.
        if (inline && isScalar(value)) {
            throw new EncoderException(
                    String.format("%s cannot be encoded inline", value == null ? null : value.getClass()));
        }

        if (value == null) {
            jsonWriter.nullValue();
            return this;
        }

        if (value instanceof Number) {
            jsonWriter.value((Number) value);
            return this;
        }

        Class<?> clazz = value.getClass();
        if (clazz.isArray()) {
            // A byte array goes out as one Base64 string rather than as a JSON array.
            if (value instanceof byte[]) {
                return writeBytes((byte[]) value);
            }
            jsonWriter.beginArray();
            // Primitive arrays are written element by element; Number[] and other object arrays
            // recurse, so their elements may be any encodable value or null.
            if (value instanceof int[]) {
                int[] intArray = (int[]) value;
                for (int i : intArray) {
                    jsonWriter.value(i);
                }
            } else if (value instanceof long[]) {
                for (long i : (long[]) value) {
                    writeLong(i);
                }
            } else if (value instanceof double[]) {
                for (double i : (double[]) value) {
                    jsonWriter.value(i);
                }
            } else if (value instanceof boolean[]) {
                for (boolean i : (boolean[]) value) {
                    jsonWriter.value(i);
                }
            } else if (value instanceof Number[]) {
                for (Number i : (Number[]) value) {
                    encodeValue(i, false);
                }
            } else {
                for (Object i : (Object[]) value) {
                    encodeValue(i, false);
                }
            }
            jsonWriter.endArray();
            return this;
        } else if (value instanceof Collection) {
            Collection<?> collection = (Collection<?>) value;
            jsonWriter.beginArray();
            for (Object element : collection) {
                encodeValue(element, false);
            }
            jsonWriter.endArray();
            return this;
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                try {
                    // The cast is the key check: a non-String key fails here and is rethrown as
                    // EncoderException, while null values follow skipNulls.
                    addNamedValue((String) key, entry.getValue());
                } catch (ClassCastException e) {
                    throw new EncoderException(
                            String.format("Only String keys are currently supported in maps, "
                                    + "got %s of type %s instead.", key, key.getClass()), e);
                }
            }
            jsonWriter.endObject();
            return this;
        }

        ObjectFieldEncoder<Object> objectEncoder =
                (ObjectFieldEncoder<Object>) valueEncoders.get(clazz);
        if (objectEncoder != null) {
            return encodeObject(objectEncoder, value, inline);
        }

        SimpleEncoder<Object> simpleEncoder =
                (SimpleEncoder<Object>) simpleEncoders.get(clazz);
        if (simpleEncoder != null) {
            simpleEncoder.encode(value, this);
            return this;
        }

        if (value instanceof Enum) {
            // A NumberedEnum constant is written as its number and any other constant as its name,
            // e.g. RED becomes "RED".
            if (value instanceof NumberedEnum) {
                writeInt(((NumberedEnum) value).getNumber());
            } else {
                writeString(((Enum) value).name());
            }
            return this;
        }

        // Nothing else matched; inline is passed through, as it is for registered encoders.
        return encodeObject(fallbackEncoder, value, inline);
    }

    @NonNull
    public JsonValueWriter addNamedDouble(@NonNull String name, double value) throws IOException {
        endPendingObject();
        jsonWriter.name(name);
        return writeDouble(value);
    }

    @Override
    @NonNull
    public FieldWriter addLong(@NonNull FieldInfo field, long value) throws IOException {
        return addNamedLong(field.getName(), value);
    }

    @Override
    @NonNull
    public FieldWriter addBoolean(@NonNull FieldInfo field, boolean value) throws IOException {
        return addNamedBoolean(field.getName(), value);
    }

    @NonNull
    public JsonValueWriter addNamedLong(@NonNull String name, long value) throws IOException {
        endPendingObject();
        jsonWriter.name(name);
        return writeLong(value);
    }
}
