/*
 * Fingerprints the installed input methods as one order-independent hash of their IDs. The context
 * constructor asks the InputMethodManager for the installed list, sorts and de-duplicates the IDs,
 * concatenates them, hashes the result with MD5 and stores it Base64-encoded. The no-argument
 * constructor, a missing manager or an empty list all leave the hash null, which isEmpty() reports
 * as empty.
 */
package br.com.obnelia.dna.info;

import android.content.Context;
import android.util.Base64;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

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

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class InputMethodsInfo implements Emptiable {
// ------------------------------------------------------------------------+
// Members
// ------------------------------------------------------------------------+
    @JsonProperty("hash")
    public final String mHash;

// ------------------------------------------------------------------------+
// Constructors
// ------------------------------------------------------------------------+
    public InputMethodsInfo() {
        // Yields an instance that isEmpty() reports as empty.
        mHash = null;
    }

    public InputMethodsInfo(@NonNull Context context) {
        // getSystemService can return null, so the manager is checked before use.
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            final List<InputMethodInfo> inputMethodList = imm.getInputMethodList();

            // Null and empty lists both fall to the else branch, giving a null hash.
            if (!CollectionUtils.isEmpty(inputMethodList)) {

                // We want the hash to have the same value regardless the order of the list
                final Set<String> values = new TreeSet<>();

                // The TreeSet sorts IDs lexicographically and drops duplicates, so a list returned
                // as [b, a, a] builds the same string "ab" as one returned as [a, b].
                for (final InputMethodInfo info : inputMethodList) {
                    values.add(info.getId());
                }

                final StringBuilder strBuilder = new StringBuilder();

                // IDs are appended with no separator between them.
                for (final String value : values) {
                    strBuilder.append(value);
                }

                // Bytes come from the platform default charset, so for any non-ASCII ID the hash
                // depends on that charset.
                final byte[] data = strBuilder.toString().getBytes(Charset.defaultCharset());
                final MessageDigest digest = DigestUtils.getMd5Digest();
                // digest(data) hashes and resets in one call; the 16-byte MD5 becomes a
                // 22-character URL-safe string with no padding or line breaks.
                mHash = Base64.encodeToString(digest.digest(data), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            } else {
                mHash = null;
            }
        } else {
            mHash = null;
        }
    }
// ------------------------------------------------------------------------+
// Methods
// ------------------------------------------------------------------------+
    /**
     * Retrieve the InputMethodsInfo.
     * @param context the application's environment.
     * @return a {@link InputMethodsInfo} instance with the properties collected.
     */
    public static InputMethodsInfo retrieve(final Context context) {
        // Runs the context constructor on each call; the result is never null, though its hash may
        // be.
        return new InputMethodsInfo(context);
    }

// ------------------------------------------------------------------------+
// Overrides
// ------------------------------------------------------------------------+
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return StringUtils.isBlank(mHash);
    }
}
