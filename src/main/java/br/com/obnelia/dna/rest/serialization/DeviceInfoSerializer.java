/*
 * Turns a DeviceInfo into JSON by reflecting over the fields of its class and every superclass,
 * using only fields that carry @JsonProperty. Each field is sorted into one of three groups by its
 * annotation name: a fixed set of core names, two boolean flag names, or everything else. Non-null
 * core values become top-level properties. The remaining groups share one "attributes" array,
 * where each custom value is a one-property object and each true flag is a name string in a
 * trailing {"automationTools": [...]} object. Any failure is rethrown unchanged through
 * sneakyThrow.
 */
package br.com.obnelia.dna.rest.serialization;

import br.com.obnelia.dna.info.DeviceInfo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class DeviceInfoSerializer extends StdSerializer<DeviceInfo> {

    public DeviceInfoSerializer() {
        super(DeviceInfo.class);
    }

    @Override
    public void serialize(DeviceInfo o, JsonGenerator jgen, SerializerProvider provider) {
        try {
            Field[] fields;
            List<Field> result = new ArrayList<Field>();
            // Walks from the runtime class up to Object, so subclass fields come before inherited
            // ones and the loop ends when getSuperclass returns null.
            Class type = o.getClass();
            while (type != null) {
                fields = type.getDeclaredFields();
                if (fields != null) {
                    result.addAll(Arrays.asList(fields));
                }
                type = type.getSuperclass();
            }

            List<Field> coreFields = new ArrayList<Field>();
            List<Field> booleansFields = new ArrayList<Field>();
            List<Field> customFields = new ArrayList<Field>();
            // These lists are matched against the @JsonProperty value, not the Java field name;
            // any annotated field whose value is not listed here or in json4Booleans counts as
            // custom.
            String[] json4Core = new String[]{"_id", "lastUpdate", "idPerson", "ip", "hash", "sdkVersion", "location"};
            String[] json4Booleans = new String[]{"emulator", "rooted"};
            if (!result.isEmpty()) {
                for (Field f : result) {
                    // Fields without @JsonProperty are dropped here and never appear in the
                    // output.
                    if (f.isAnnotationPresent(JsonProperty.class)) {
                        JsonProperty property = f.getAnnotation(JsonProperty.class);
                        if (ArrayUtils.contains(json4Core, property.value())) {
                            coreFields.add(f);
                        } else if (ArrayUtils.contains(json4Booleans, property.value())) {
                            booleansFields.add(f);
                        } else {
                            customFields.add(f);
                        }
                    }
                }
            }

            boolean attributesStarted = false;
            boolean subAttributesStarted = false;

            jgen.writeStartObject();

            for (Field f : coreFields) {
                try {
                    // Required because the fields may be private; without it f.get throws
                    // IllegalAccessException.
                    f.setAccessible(true);
                    Object value = f.get(o);
                    if (value != null) {
                        JsonProperty property = f.getAnnotation(JsonProperty.class);
                        provider.defaultSerializeField(property.value(), value, jgen);
                    }
                } catch (IllegalAccessException e) {
                    throw new IOException("Could not retrieve the field value", e);
                }
            }

            for (Field f : customFields) {

                // The array is opened on the first custom or boolean field even if none of them is
                // later written, so the output can hold "attributes": [].
                if (!attributesStarted) {
                    attributesStarted = true;
                    jgen.writeArrayFieldStart("attributes");
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(o);
                    boolean writeObject = true;
                    // A null value fails instanceof and is skipped by the check below; an
                    // Emptiable value is skipped when it reports itself empty.
                    if (value instanceof Emptiable) {
                        writeObject = !((Emptiable) value).isEmpty();
                    }
                    if (value != null && writeObject) {
                        JsonProperty property = f.getAnnotation(JsonProperty.class);
                        // Each value gets its own wrapper object, e.g. a custom field "model"
                        // gives an element like {"model": ...} in the attributes array.
                        jgen.writeStartObject();
                        provider.defaultSerializeField(property.value(), value, jgen);
                        jgen.writeEndObject();
                    }
                } catch (IllegalAccessException e) {
                    throw new IOException("Could not retrieve the field value", e);
                }
            }

            for (Field f : booleansFields) {
                if (!attributesStarted) {
                    attributesStarted = true;
                    jgen.writeArrayFieldStart("attributes");
                }
                try {
                    f.setAccessible(true);
                    // getBoolean needs a primitive boolean field; for any other type it throws
                    // IllegalArgumentException, which sneakyThrow passes on unchanged.
                    Boolean value = f.getBoolean(o);
                    if (value) {
                        // The inner object and array open only on the first true flag. For
                        // emulator true and rooted false, the array gains
                        // {"automationTools":["emulator"]}; with both false nothing is added.
                        if (!subAttributesStarted) {
                            subAttributesStarted = true;
                            jgen.writeStartObject();
                            jgen.writeArrayFieldStart("automationTools");
                        }
                        JsonProperty property = f.getAnnotation(JsonProperty.class);
                        jgen.writeString(property.value());
                    }
                } catch (IllegalAccessException e) {
                    throw new IOException("Could not retrieve the field value", e);
                }
            }

            // Closing order mirrors opening: the automationTools array and its object first, then
            // the enclosing attributes array.
            if (subAttributesStarted) {
                jgen.writeEndArray();
                jgen.writeEndObject();
            }

            if (attributesStarted) {
                jgen.writeEndArray();
            }

            jgen.writeEndObject();
        } catch (Throwable t) {
            // serialize declares no checked exceptions, so IOException and the reflective failures
            // leave this way without wrapping.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // At the call T is inferred as RuntimeException, so the compiler accepts the checked
        // throw; no value is ever returned, and the return type exists only so callers can write
        // throw.
        throw (T) t;
    }

}
