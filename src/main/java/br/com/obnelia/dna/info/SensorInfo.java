/*
 * Lists the device's sensors for JSON output, each with its name, its type mapped onto the
 * SensorType enum, and its version. The context constructor asks SensorManager for every sensor,
 * fills a SensorEntry through the static setters, and keeps only entries with a non-empty name.
 * isEmpty then reports whether any entry survived. The no-argument constructor leaves the list
 * null, so NON_NULL drops the sensors key from the output.
 */
package br.com.obnelia.dna.info;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;
import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Keep
@RestrictTo(LIBRARY)
@JsonInclude(NON_NULL)
public final class SensorInfo implements Emptiable {

    /**
     * Null only after the no-argument constructor; the context constructor always assigns a list,
     * possibly empty.
     */
    @JsonProperty("sensors")
    public final List<SensorEntry> mSensors;

    public SensorInfo() {
        mSensors = null;
    }

    public static SensorInfo retrieve(final Context context) {
        return new SensorInfo(context);
    }

    public SensorInfo(@NonNull final Context context) {
        mSensors = new ArrayList<>();

        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor manager or no sensors, the list stays empty and isEmpty returns true.
        if (sensorManager != null) {
            final List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null && !sensors.isEmpty()) {
                SensorEntry sensorEntry;
                for (final Sensor sensor : sensors) {
                    sensorEntry = new SensorEntry();
                    SensorEntry.setName(sensorEntry, sensor.getName());
                    // Type codes outside the enum map to null, which SensorEntry's NON_NULL
                    // setting omits from the JSON.
                    SensorEntry.setType(sensorEntry, SensorType.fromTypeCode(sensor.getType()));
                    SensorEntry.setVersion(sensorEntry, sensor.getVersion());

                    // StringUtils.isEmpty is true for a null or zero-length name, so such sensors
                    // are skipped.
                    if (!sensorEntry.isEmpty()) {
                        mSensors.add(sensorEntry);
                    }
                }
            }
        }
    }

    @Override @JsonIgnore
    public boolean isEmpty() {
        return mSensors == null || mSensors.isEmpty();
    }

    /**
     * An entry counts as empty only when its name is null or zero-length; type and version are not
     * checked.
     */
    @JsonInclude(NON_NULL)
    public static class SensorEntry implements Emptiable {

        @JsonProperty("name")
        public String mName;

        @JsonProperty("type")
        public SensorType mType;

        /**
         * A primitive, so it is always serialized, as zero when never set.
         */
        @JsonProperty("version")
        public int mVersion;

        @Override @JsonIgnore
        public boolean isEmpty() {
            return StringUtils.isEmpty(mName);
        }

        /**
         * Each setter stores the value on the given entry and returns what was stored.
         */
        public static String setName(@NonNull final SensorEntry ref, final String name) {
            ref.mName = name;
            return ref.mName;
        }

        public static SensorType setType(@NonNull final SensorEntry ref, final SensorType type) {
            ref.mType = type;
            return ref.mType;
        }

        public static int setVersion(@NonNull final SensorEntry ref, final int version) {
            ref.mVersion = version;
            return ref.mVersion;
        }
    }

    /**
     * Maps Android sensor type codes to names for serialization; each constant holds the Sensor
     * type constant it stands for.
     */
    public enum SensorType {

        ACCELEROMETER(Sensor.TYPE_ACCELEROMETER),
        ACCELEROMETER_UNCALIBRATED(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED),
        AMBIENT_TEMPERATURE(Sensor.TYPE_AMBIENT_TEMPERATURE),
        GAME_ROTATION_VECTOR(Sensor.TYPE_GAME_ROTATION_VECTOR),
        GEOMAGNETIC_ROTATION_VECTOR(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR),
        GRAVITY(Sensor.TYPE_GRAVITY),
        GYROSCOPE(Sensor.TYPE_GYROSCOPE),
        GYROSCOPE_UNCALIBRATED(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),
        HEART_BEAT(Sensor.TYPE_HEART_BEAT),
        HEART_RATE(Sensor.TYPE_HEART_RATE),
        LIGHT(Sensor.TYPE_LIGHT),
        LINEAR_ACCELERATION(Sensor.TYPE_LINEAR_ACCELERATION),
        LOW_LATENCY_OFFBODY_DETECT(Sensor.TYPE_LOW_LATENCY_OFFBODY_DETECT),
        MAGNETIC_FIELD(Sensor.TYPE_MAGNETIC_FIELD),
        MAGNETIC_FIELD_UNCALIBRATED(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED),
        MOTION_DETECT(Sensor.TYPE_MOTION_DETECT),
        POSE_6DOF(Sensor.TYPE_POSE_6DOF),
        PRESSURE(Sensor.TYPE_PRESSURE),
        PROXIMITY(Sensor.TYPE_PROXIMITY),
        RELATIVE_HUMIDITY(Sensor.TYPE_RELATIVE_HUMIDITY),
        ROTATION_VECTOR(Sensor.TYPE_ROTATION_VECTOR),
        SIGNIFICANT_MOTION(Sensor.TYPE_SIGNIFICANT_MOTION),
        STATIONARY_DETECT(Sensor.TYPE_STATIONARY_DETECT),
        STEP_COUNTER(Sensor.TYPE_STEP_COUNTER),
        STEP_DETECTOR(Sensor.TYPE_STEP_DETECTOR);

        public final int mSensorTypeCode;

        SensorType(final int typeCode) {
            this.mSensorTypeCode = typeCode;
        }

        /**
         * Linear scan in declaration order that stops at the first constant whose code matches. It
         * returns null when none matches, for example for type codes not listed here.
         */
        public static SensorType fromTypeCode(final int typeCode) {
            final SensorType[] values = SensorType.values();
            SensorType found = null;
            for (int i = 0; i < values.length && found == null; i++) {
                if (values[i].mSensorTypeCode == typeCode) {
                    found = values[i];
                }
            }
            return found;
        }
    }
}
