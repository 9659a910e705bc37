/*
 * Collects JSON encoders per class and produces serializers from them. Object encoders write named
 * fields and simple encoders write a single value. A class sits in at most one of the two maps,
 * because registering it in one removes it from the other, and String, Boolean and Date are
 * preset. Each serialize call builds a new JsonValueWriter over this builder's own maps and its
 * current fallback and skipNulls values, so later changes to the builder also reach serializers
 * made earlier.
 */
package app.json;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.callback.Registry;
import app.callback.ServiceListener;

import app.encoders.EncoderException;
import app.encoders.ObjectFieldEncoder;
import app.encoders.ObjectSerializer;
import app.encoders.ScalarWriter;
import app.encoders.SimpleEncoder;

public final class JsonEncoderBuilder implements Registry<JsonEncoderBuilder> {

    /**
     * Default fallback for values that no other rule handles; it fails with the class's canonical
     * name.
     */
    private static final ObjectFieldEncoder<Object> UNSUPPORTED_ENCODER =
            (arg, ctx) -> {
                throw new EncoderException(
                        "Couldn't find encoder for type " + arg.getClass().getCanonicalName());
            };

    private static final SimpleEncoder<String> STRING_ENCODER =
            (arg, ctx) -> {
                ctx.writeString(arg);
            };

    private static final SimpleEncoder<Boolean> BOOLEAN_ENCODER =
            (arg, ctx) -> {
                ctx.writeBoolean(arg);
            };

    /**
     * Writes dates in UTC with milliseconds, e.g. new Date(0) becomes 1970-01-01T00:00:00.000Z.
     */
    private static final Iso8601DateEncoder DATE_ENCODER =
            new Iso8601DateEncoder();

    private final Map<Class<?>, ObjectFieldEncoder<?>> encoders;

    private final Map<Class<?>, SimpleEncoder<?>> simpleEncoders;

    private ObjectFieldEncoder<Object> fallbackEncoder = UNSUPPORTED_ENCODER;
    private boolean skipNulls = false;

    public JsonEncoderBuilder() {
        this.encoders = new HashMap<>();
        this.simpleEncoders = new HashMap<>();

        registerSimpleEncoder(String.class, STRING_ENCODER);
        registerSimpleEncoder(Boolean.class, BOOLEAN_ENCODER);
        registerSimpleEncoder(Date.class, DATE_ENCODER);
    }

    /**
     * Lets the given {@link ServiceListener} configure this builder.
     *
     * @param extension The extension to apply.
     * @return This builder.
     */
    @NonNull
    public JsonEncoderBuilder registerExtension(@NonNull ServiceListener extension) {
        extension.onAttach(this);
        return this;
    }

    @Override
    @NonNull
    public <T> JsonEncoderBuilder register(@NonNull Class<T> cls,
                                           @NonNull ObjectFieldEncoder<? super T> encoder) {
        // Keyed by exact class, replacing any earlier encoder for that class; JsonValueWriter's
        // lookup does not match subclasses.
        encoders.put(cls, encoder);
        simpleEncoders.remove(cls);
        return this;
    }

    @NonNull
    public ObjectSerializer newEncoder() {
        return new ObjectSerializer() {
            @Override
            public void serialize(@NonNull Object value, @NonNull Writer output) throws IOException {
                JsonValueWriter encoderContext =
                        new JsonValueWriter(
                                output,
                                encoders,
                                simpleEncoders,
                                fallbackEncoder,
                                skipNulls);
                // Not inline, so an object value gets its own braces.
                encoderContext.encodeValue(value, false);
                // Flushes the JsonWriter; the Writer passed in is not closed here.
                encoderContext.flush();
            }

            @Override
            public String serializeToString(@NonNull Object value) {
                StringWriter result = new StringWriter();
                try {
                    // An IOException is swallowed, so the text written before it is returned.
                    serialize(value, result);
                } catch (IOException ignored) {
                }
                return result.toString();
            }
        };
    }

    /**
     * Tells the resulting {@link JsonValueWriter} to omit null fields. By default skipNulls is
     * false
     *
     * @param skipNulls true to skip null values.
     * @return This builder.
     */
    @NonNull
    public JsonEncoderBuilder setSkipNulls(boolean skipNulls) {
        this.skipNulls = skipNulls;
        return this;
    }

    @NonNull
    public <T> JsonEncoderBuilder registerSimpleEncoder(
            @NonNull Class<T> cls, @NonNull SimpleEncoder<? super T> encoder) {
        // Mirrors register: the entry in the other map is dropped, so lookups find only this
        // encoder.
        simpleEncoders.put(cls, encoder);
        encoders.remove(cls);
        return this;
    }

    private static final class Iso8601DateEncoder implements SimpleEncoder<Date> {
        private static final DateFormat iso8601Format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            // UTC makes the literal Z in the pattern match the actual offset.
            iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(@NonNull Date arg, @NonNull ScalarWriter ctx)
                throws IOException {
            ctx.writeString(iso8601Format.format(arg));
        }
    }
}
