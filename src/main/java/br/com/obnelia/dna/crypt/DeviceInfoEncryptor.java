/*
 * Serializes DeviceInfo to JSON with custom Jackson serializers, encrypts it with a freshly
 * generated 128-bit AES key, encrypts that AES key with RSA using the server key and packs the
 * pieces into one URL-safe Base64 string. The packed layout is a version byte of 1, the key id
 * bytes, the RSA-encrypted AES key, then the AES ciphertext, with no length fields between them.
 * Because each call generates a new AES key, the same DeviceInfo gives different output on each
 * call.
 */
package br.com.obnelia.dna.crypt;

import android.util.Base64;

import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.info.DeviceInfo;
import br.com.obnelia.dna.rest.serialization.DeviceInfoSerializer;
import br.com.obnelia.dna.rest.serialization.Emptiable;
import br.com.obnelia.dna.rest.serialization.EmptiableSerializer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.commons.lang3.StringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DeviceInfoEncryptor {
    public String encryptDeviceInfo(DeviceInfo deviceInfo, RemoteRSAKey remoteRSAKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JsonProcessingException {
        // The key needs a non-blank id and at least one non-blank key of encrypt or old; for
        // example, id "k1" with only an old key passes and takes the old-key path in
        // rsaEncryptKey.
        if (deviceInfo == null) {
            throw new IllegalArgumentException("deviceInfo can't be null");
        } else if (remoteRSAKey == null) {
            throw new IllegalArgumentException("remoteRSAKey can't be null");
        } else if (StringUtils.isBlank(remoteRSAKey.getKeyId()) ||
                (StringUtils.isBlank(remoteRSAKey.getBase64KeyEncrypt()) &&
                StringUtils.isBlank(remoteRSAKey.getBase64OldKey()))) {
            throw new IllegalArgumentException("remoteRSAKey is invalid");
        }

        // Charset.defaultCharset() is UTF-8 on Android, so the JSON and the key id are encoded as
        // UTF-8 there.
        final byte[] deviceInfoBytes = toJson(deviceInfo).getBytes(Charset.defaultCharset());
        final SecretKey aesKey = generateAesKey();
        final byte[] encryptedDeviceInfoData = aesEncrypt(deviceInfoBytes, aesKey);
        final byte[] rsaEncryptedKey = rsaEncryptKey(aesKey, remoteRSAKey);
        final byte[] keyIdBytes = remoteRSAKey.getKeyId().getBytes(Charset.defaultCharset());

        // Writing to a ByteArrayOutputStream does not throw IOException, so these writes add no
        // failure cases.
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(1); // Schema version 1B
        output.write(keyIdBytes, 0, keyIdBytes.length); // Key id - variable length
        output.write(rsaEncryptedKey, 0, rsaEncryptedKey.length); // Encrypted AES key
        output.write(encryptedDeviceInfoData, 0, encryptedDeviceInfoData.length); // Encrypted DeviceInfo

        // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the string on one line, so the
        // payload can travel as a single request value.
        return Base64.encodeToString(output.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private SecretKey generateAesKey() throws NoSuchAlgorithmException {
        final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // The encoded form of a 128-bit key is 16 bytes, and rsaEncryptKey wraps exactly those
        // bytes.
        keyGenerator.init(128, new SecureRandom());

        return keyGenerator.generateKey();
    }

    private byte[] aesEncrypt(byte[] data, SecretKey aesKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The transformation names only the algorithm, so the provider's default mode and padding
        // apply, and the receiver must use the same ones.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, cipher.getParameters());

        return cipher.doFinal(data);
    }

    private byte[] rsaEncryptKey(SecretKey aesKey, RemoteRSAKey remoteRSAKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With PKCS#1 v1.5, the ciphertext is as long as the RSA modulus, for example 256 bytes
        // for a 2048-bit key, which tells a reader where the encrypted key ends in the packed
        // output.
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The encrypt public key is used when present; otherwise the old private key is used, and
        // the validation in encryptDeviceInfo guarantees that one of the two is non-blank.
        cipher.init(Cipher.ENCRYPT_MODE, StringUtils.isNotBlank(remoteRSAKey.getBase64KeyEncrypt()) ?
                RsaKeyLoader.loadEncryptPublicKey(remoteRSAKey) :
                RsaKeyLoader.loadOldPrivateKey(remoteRSAKey));

        return cipher.doFinal(aesKey.getEncoded());
    }

    /**
     * A new mapper is built on each call, with DeviceInfo and Emptiable handled by the registered
     * serializers instead of bean introspection.
     */
    private String toJson(DeviceInfo deviceInfo) throws JsonProcessingException {
        final ObjectMapper mapper = new ObjectMapper();
        final SimpleModule module = new SimpleModule();
        module.addSerializer(DeviceInfo.class, new DeviceInfoSerializer());
        module.addSerializer(Emptiable.class, new EmptiableSerializer());
        mapper.registerModule(module);

        return mapper.writeValueAsString(deviceInfo);
    }
}
