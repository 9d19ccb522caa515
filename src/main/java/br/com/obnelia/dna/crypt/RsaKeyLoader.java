/*
 * Turns the Base64 key strings of a RemoteRSAKey into JCA RSA keys. The old key and the sign key
 * are read as PKCS#8 private keys, and the encrypt key as an X.509 public key. Each loader rejects
 * a null holder or a blank string with IllegalArgumentException before decoding, and KeyFactory
 * reports malformed key bytes as InvalidKeySpecException.
 */
package br.com.obnelia.dna.crypt;

import android.util.Base64;

import androidx.annotation.RestrictTo;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.lang3.StringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RsaKeyLoader {
    public static PrivateKey loadOldPrivateKey(RemoteRSAKey remoteRSAKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (remoteRSAKey == null) {
            throw new IllegalArgumentException("remoteRSAKey can't be null");
        } else if (StringUtils.isBlank(remoteRSAKey.getBase64OldKey())) {
            throw new IllegalArgumentException("key can't be null");
        }

        // Decoded with the URL-safe alphabet, the same alphabet DeviceInfoEncryptor uses for its
        // own output.
        byte[] keyBytes = Base64.decode(remoteRSAKey.getBase64OldKey(), Base64.URL_SAFE);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        return keyFactory.generatePrivate(keySpec);
    }

    public static PrivateKey loadSignPrivateKey(RemoteRSAKey remoteRSAKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (remoteRSAKey == null) {
            throw new IllegalArgumentException("remoteRSAKey can't be null");
        } else if (StringUtils.isBlank(remoteRSAKey.getBase64KeySign())) {
            throw new IllegalArgumentException("keySign can't be null");
        }

        // Takes the same PKCS#8 private-key path as loadOldPrivateKey, reading the keySign field
        // instead.
        byte[] keyBytes = Base64.decode(remoteRSAKey.getBase64KeySign(), Base64.URL_SAFE);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        return keyFactory.generatePrivate(keySpec);
    }

    public static PublicKey loadEncryptPublicKey(RemoteRSAKey remoteRSAKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (remoteRSAKey == null) {
            throw new IllegalArgumentException("remoteRSAKey can't be null");
        } else if (StringUtils.isBlank(remoteRSAKey.getBase64KeyEncrypt())) {
            throw new IllegalArgumentException("keyEncrypt can't be null");
        }

        byte[] keyBytes = Base64.decode(remoteRSAKey.getBase64KeyEncrypt(), Base64.URL_SAFE);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Public key bytes are parsed as X.509 SubjectPublicKeyInfo, unlike the two private-key
        // loaders above.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        return keyFactory.generatePublic(keySpec);
    }
}
