// Stand-in for com.yakivmospan.scytale.Crypto (Scytale): AES/CBC with a random IV; the text form is Base64(IV) "]" Base64(cipher text).
package com.yakivmospan.scytale;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public final class Crypto {

    private static final String TAG = "Scytale";
    private static final String SEPARATOR = "]";

    private final String mTransformation;

    public Crypto(String transformation) {
        // The JVM names PKCS#7 padding for AES "PKCS5Padding"; both pad the same way.
        mTransformation = transformation.replace("PKCS7Padding", "PKCS5Padding");
    }

    /** Null when the key is missing or encryption fails. */
    public String encrypt(String data, Key key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(mTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(iv, Base64.NO_WRAP) + SEPARATOR + Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Could not encrypt", e);
            return null;
        }
    }

    /** Null when the key is missing, the text is not in the encrypt form, or decryption fails. */
    public String decrypt(String data, Key key) {
        if (data == null || key == null || !data.contains(SEPARATOR)) {
            return null;
        }
        try {
            String[] parts = data.split(SEPARATOR, 2);
            Cipher cipher = Cipher.getInstance(mTransformation);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "Could not decrypt", e);
            return null;
        }
    }
}
