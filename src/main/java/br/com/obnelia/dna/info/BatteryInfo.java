package br.com.obnelia.dna.info;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Battery settings.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public final class BatteryInfo implements Emptiable {

    /**
     * The battery capacity property name.
     */
    public static final String BATTERY_CAPACITY_PROPERTY = "battery.capacity";

    /**
     * The power profile class name.
     */
    public static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

    /**
     * The get average power method name.
     */
    public static final String GET_AVERAGE_POWER_METHOD = "getAveragePower";

    /**
     * The battery capacity.
     */
    @JsonProperty("capacity")
    public Double mCapacity;

    /**
     * The retrieval status.
     */
    @JsonIgnore
    public boolean mSuccess;

    /**
     * Instantiates an empty Battery info.
     */
    public BatteryInfo() {}

    /**
     * Gets the battery info.
     *
     * @param context the context.
     * @return the battery info.
     */
    public static BatteryInfo retrieve(@NonNull final Context context) {
        // Never throws; any failure leaves the capacity null and isSuccess false.
        return new BatteryInfo(context);
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Null when the power profile or its method could not be reached.
        return mCapacity == null;
    }

    /**
     * Checks if the operation has been a success or a failure.
     *
     * @return <code>true</code> if it has been a success, <code>false</code> otherwise.
     */
    @JsonIgnore
    public boolean isSuccess() {
        // True only when getAveragePower returned without throwing.
        return mSuccess;
    }

    /**
     * Instantiates a new Battery info.
     *
     * @param context the context
     */
    public BatteryInfo(@NonNull final android.content.Context context) {

        // The power profile.
        Object powerProfile = null;

        // Try to retrieve the power profile.
        try {

            // Obtain the power class.
            final Class<?> powerProfileClass = ClassUtils.getClass(POWER_PROFILE_CLASS);

            // If we got the class, we've got the profile.
            if (powerProfileClass != null) {
                // PowerProfile is an internal platform class reached by reflection. Any failure to
                // find or build it is swallowed, and the capacity is then not read.
                powerProfile = ConstructorUtils.invokeConstructor(powerProfileClass, context);
            }

        } catch (final Exception e) {
            // Nothing to do.
        }

        // If we have a power profile, we can retrieve the capacity.
        if (powerProfile != null) {

            // Try to execute the getAveragePower to obtain the capacity.
            try {

                // Invoke the method.
                mCapacity = (Double) MethodUtils.invokeExactMethod(
                        powerProfile, GET_AVERAGE_POWER_METHOD, BATTERY_CAPACITY_PROPERTY);

                // It was a success.
                mSuccess = true;

            } catch (final Exception e) {
                // Nothing to do.
            }
        }
    }
}
