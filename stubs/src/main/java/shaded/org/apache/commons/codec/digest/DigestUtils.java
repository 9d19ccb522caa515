// Stand-in for shaded.org.apache.commons.codec.digest.DigestUtils (a shaded copy of Apache Commons Codec that a library carried): hands on to commons-codec.
package shaded.org.apache.commons.codec.digest;

import java.security.MessageDigest;

public class DigestUtils {

    public static MessageDigest getMd5Digest() {
        return org.apache.commons.codec.digest.DigestUtils.getMd5Digest();
    }

    public static MessageDigest getSha256Digest() {
        return org.apache.commons.codec.digest.DigestUtils.getSha256Digest();
    }

    public static byte[] sha256(byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256(data);
    }

    public static byte[] sha256(String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256(data);
    }

    public static String sha256Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.sha256Hex(data);
    }

    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
