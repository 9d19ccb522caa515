package br.com.obnelia.dna.info;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Advertising info.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public final class AdvertisingInfo implements Emptiable {

    /**
     * The advertising id client class.
     */
    public static final String ADVERTISING_ID_CLIENT_CLASS =
            "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    /**
     * The get advertising id info method.
     */
    public static final String GET_ADVERTISING_ID_INFO_METHOD = "getAdvertisingIdInfo";

    /**
     * The is limit ad tracking method.
     */
    public static final String IS_LIMIT_AD_TRACKING_ENABLED_METHOD = "isLimitAdTrackingEnabled";

    /**
     * The get advertising id method.
     */
    public static final String GET_ADVERTISING_ID_METHOD = "getId";

    /**
     * The advertising id.
     */
    @Nullable
    @JsonProperty("advertisingId")
    public final String mAdvertisingId;

    /**
     * Instantiates an empty Advertising info.
     */
    public AdvertisingInfo() {
        // Leaves the id null, which isEmpty reports as empty.
        mAdvertisingId = null;
    }

    /**
     * Retrieves the advertising info.
     *
     * @param context the context.
     * @return the advertising info.
     */
    @NonNull
    public static AdvertisingInfo retrieve(@NonNull final Context context) {
        return new AdvertisingInfo(context);
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // A null, empty or whitespace-only id counts as empty, and NON_EMPTY leaves it out of the
        // JSON.
        return StringUtils.isBlank(mAdvertisingId);
    }

    /**
     * Instantiates a new Advertising info.
     *
     * @param context the context
     */
    public AdvertisingInfo(@NonNull final Context context) {

        // The advertising id.
        String advertisingId = null;

        // First try to obtain it using the advertising id class.
        Class<?> advertisingIdInfoClass = null;
        // The client class is looked up by name at run time. If it is not on the classpath, the id
        // stays null and loading this class does not fail.
        try {

            // Try to get the advertising id class.
            advertisingIdInfoClass = ClassUtils.getClass(ADVERTISING_ID_CLIENT_CLASS);

        } catch (final ClassNotFoundException e) {
            // The ads identifier client is not present, so the id stays null.
            Logger.i("%s class not found.", ADVERTISING_ID_CLIENT_CLASS);
        }

        // If we got a class, continue.
        if (advertisingIdInfoClass != null) {
            // The exact-match reflective calls need the declared parameter types, so the argument
            // is declared as Context.class rather than the runtime subclass of the context.
            try {

                // Get the id.
                final Object advertisingIdInfo = MethodUtils.invokeExactStaticMethod(
                        advertisingIdInfoClass, GET_ADVERTISING_ID_INFO_METHOD, new Object[]{context},
                        new Class[]{Context.class});

                // Check if we got an instance.
                if (advertisingIdInfo != null) {

                    // Check if the limit ad tracking is enabled.
                    final Object limitAdTrackingEnabled = MethodUtils.invokeExactMethod(
                            advertisingIdInfo, IS_LIMIT_AD_TRACKING_ENABLED_METHOD);

                    // If it is known to be not enabled, we can use the id.
                    if (limitAdTrackingEnabled instanceof Boolean && !(Boolean) limitAdTrackingEnabled) {

                        // Retrieve the advertising id.
                        final Object id = MethodUtils.invokeExactMethod(advertisingIdInfo, GET_ADVERTISING_ID_METHOD);

                        // Check its type.
                        if (id instanceof String) {
                            // Reached only when limit ad tracking returned Boolean false and getId
                            // returned a String. A true, null or non-Boolean flag leaves the id
                            // null.
                            advertisingId = (String) id;
                        }
                    }
                }

            } catch (final Exception e) {
                // Any failure in the reflective calls, including one thrown by the invoked methods
                // themselves, is logged and leaves the id null.
                Logger.e(e, "Could not retrieve the advertising id.");
            }
        }

        // Set the advertising id.
        mAdvertisingId = advertisingId;
    }
}
