/*
 * Encrypts string values with one symmetric key held by the Store key wrapper and writes them into
 * a single private SharedPreferences file. Each entry name is the SHA-256 hex of its alias. save
 * and load both create the key if it does not exist yet and fetch it otherwise, so either may be
 * called first. remove only deletes the hashed entry and leaves the key untouched.
 */
package br.com.obnelia.dna.appinfo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import javax.crypto.SecretKey;

import org.apache.commons.lang3.StringUtils;

import shaded.org.apache.commons.codec.binary.Hex;
import shaded.org.apache.commons.codec.digest.DigestUtils;

/**
 * Manages the application's preferences by encrypting its
 * values before storing them and also decrypting them when returning.
 * Each value id is also hashed to avoid possible attackers to read the value id.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SecurePreferences {

    public SecurePreferences() { }

    public void save(final String data, final String alias, final Context context) {

        if (StringUtils.isBlank(data)) {
            throw new IllegalArgumentException("data can't be null or empty");
        }

        if (StringUtils.isBlank(alias)) {
            throw new IllegalArgumentException("alias can't be null or empty");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        final Store store = new Store(context);

        final SecretKey key;
        // The key is looked up under the fixed name "alias", not the caller's alias, so every
        // entry is encrypted with the same key.
        if (!store.hasKey("alias")) {
            key = store.generateSymmetricKey("alias", null);
        } else {
            key = store.getSymmetricKey("alias", null);
        }

        // When the Store yields no key, the call returns without writing anything.
        if (key != null) {
            final String encrypted = new Crypto(Options.TRANSFORMATION_SYMMETRIC).encrypt(data, key);

            final SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(hashAlias(alias), encrypted);
            // apply persists in the background, but SharedPreferences updates its in-memory copy
            // at once, so an immediate load already sees the new value.
            editor.apply();
        }
    }

    public void remove(final String alias, final Context context) {

        if (StringUtils.isBlank(alias)) {
            throw new IllegalArgumentException("alias can't be null or empty");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        getPreferences(context).edit().remove(hashAlias(alias)).apply();
    }

    public String load(final String alias, final Context context) {

        if (StringUtils.isBlank(alias)) {
            throw new IllegalArgumentException("alias can't be null or empty");
        }

        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        final Store store = new Store(context);

        final SecretKey key;
        if (!store.hasKey("alias")) {
            key = store.generateSymmetricKey("alias", null);
        } else {
            key = store.getSymmetricKey("alias", null);
        }

        // A missing entry gives null, so an unset alias returns null without attempting
        // decryption.
        final String value = getPreferences(context).getString(hashAlias(alias), null);
        if (StringUtils.isNotBlank(value)) {
            return new Crypto(Options.TRANSFORMATION_SYMMETRIC).decrypt(value, key);
        }

        return null;
    }

    private SharedPreferences getPreferences(final Context context) {
        // All values share this one file.
        return context.getSharedPreferences("UOLDNA", Context.MODE_PRIVATE);
    }

    private String hashAlias(final String alias) {
        // For example, "DeviceId" always maps to the same 64-character lowercase hex string, so
        // save, load and remove for one alias reach the same entry.
        return new String(Hex.encodeHex(DigestUtils.sha256(alias)));
    }
}
