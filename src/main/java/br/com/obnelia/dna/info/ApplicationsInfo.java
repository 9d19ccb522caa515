package br.com.obnelia.dna.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.common.util.CollectionUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

import shaded.org.apache.commons.codec.digest.DigestUtils;

/**
 * The installed applications info.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ApplicationsInfo implements Emptiable {

    /**
     * The package names hash.
     */
    @JsonProperty("hash")
    public final String mHash;

    /**
     * Instantiates an empty Applications info.
     */
    public ApplicationsInfo() {
        // Leaves the hash null, which isEmpty reports as empty.
        mHash = null;
    }

    /**
     * Retrieves the applications info.
     *
     * @param context the context.
     * @return the applications info.
     */
    @NonNull
    public static ApplicationsInfo retrieve(@NonNull final Context context) {
        return new ApplicationsInfo(context);
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Blank only when the package manager listed no packages.
        return StringUtils.isBlank(mHash);
    }

    /**
     * Instantiates a new Applications info.
     *
     * @param context the context
     */
    public ApplicationsInfo(@NonNull final Context context) {

        // Creates a new set of package names.
        final Set<String> packageNames = new TreeSet<>();

        // Read the package info.
        final List<PackageInfo> packages =
                context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);

        // If we got packages, continue.
        if (!CollectionUtils.isEmpty(packages)) {

            // Process each package.
            for (final PackageInfo info : packages) {
                // The TreeSet sorts names and drops duplicates, so the hash does not depend on the
                // order the package manager returns. On Android 11 and later the list holds only
                // packages visible to this app.
                packageNames.add(info.packageName);
            }

            // The string builder.
            final StringBuilder builder = new StringBuilder();

            // Add to the builder each package name.
            for (final String name : packageNames) {
                // Names are joined with no separator before the MD5 hash, so for example {"ab",
                // "c"} and {"a", "bc"} both give "abc". The 16-byte digest encodes to 22 URL-safe
                // Base64 characters with no padding.
                builder.append(name);
            }

            // Read the all the names bytes.
            final byte[] bytes = builder.toString().getBytes(Charset.defaultCharset());

            // Obtain the digester.
            final MessageDigest digest = DigestUtils.getMd5Digest();

            // Calculate the result.
            digest.update(bytes);

            // Calculate the base 64 url safe, no wrap and no padding for the digested data.
            mHash = Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        } else {

            // No package info, no hash.
            mHash = null;
        }
    }
}
