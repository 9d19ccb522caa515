package br.com.obnelia.dna.info;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The application info.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ApplicationInfo implements Emptiable {

    /**
     * The package name.
     */
    @JsonProperty("package")
    public String mPackage;

    /**
     * The debuggable flag.
     */
    @JsonProperty("debugable")
    public boolean mDebugable;

    /**
     * Instantiates an empty Application info.
     */
    public ApplicationInfo() {}

    /**
     * Retrieves the application info.
     *
     * @param context the context.
     * @return the application info.
     */
    public static ApplicationInfo retrieve(@NonNull final Context context) {
        // Package name and debuggable flag both come straight from the context.
        return new ApplicationInfo(context);
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Never empty: even the no-argument instance serializes mDebugable, a primitive that
        // NON_NULL cannot drop.
        return false;
    }

    /**
     * Instantiates a new Application info.
     *
     * @param context the context
     */
    public ApplicationInfo(@NonNull final android.content.Context context) {

        // Set the package name.
        mPackage = context.getPackageName();

        // Retrieve the debuggable info.
        mDebugable = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
