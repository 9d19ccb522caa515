/*
 * Writes an Emptiable as a JSON array holding one single-property object per @JsonProperty field
 * declared on its runtime class whose value is non-null and not empty. A value counts as empty
 * when it is an Emptiable or a Collection whose isEmpty returns true. Inherited fields are not
 * read, and a class without annotated fields produces no output at all. Failures are rethrown
 * unchanged through sneakyThrow.
 */
package br.com.obnelia.dna.rest.serialization;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;

public class EmptiableSerializer extends StdSerializer<Emptiable> {

    public EmptiableSerializer() {
        super(Emptiable.class);
    }

    @Override
    public void serialize(Emptiable o, JsonGenerator jgen, SerializerProvider provider) {
        try {
            boolean itemStarted = false;
            // Only fields declared on the concrete class itself are read; superclass fields are
            // never serialized.
            Field[] fields = o.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field f : fields) {
                    if (f.isAnnotationPresent(JsonProperty.class)) {
                        // The array opens on the first annotated field, so when every annotated
                        // value is null or empty the result is [].
                        if (!itemStarted) {
                            itemStarted = true;
                            jgen.writeStartArray();
                        }

                        try {
                            f.setAccessible(true);
                            Object value = f.get(o);
                            boolean writeObject = true;
                            if (value instanceof Emptiable) {
                                writeObject = !((Emptiable) value).isEmpty();
                            } else if (value instanceof java.util.Collection) {
                                writeObject = !((Collection) value).isEmpty();
                            }
                            if (value != null && writeObject) {
                                JsonProperty property = f.getAnnotation(JsonProperty.class);
                                jgen.writeStartObject();
                                provider.defaultSerializeField(property.value(), value, jgen);
                                jgen.writeEndObject();
                            }
                        } catch (IllegalAccessException e) {
                            throw new IOException("Could not retrieve the field value", e);
                        }
                    }
                }
                // Closed only when it was opened; with no annotated field, nothing is written for
                // this value.
                if (itemStarted) {
                    jgen.writeEndArray();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is inferred as RuntimeException, so checked throwables pass the compiler without
        // wrapping.
        throw (T) t;
    }

}
