// Stand-in for shaded.org.apache.commons.codec.binary.Hex (a shaded copy of Apache Commons Codec that a library carried): hands on to commons-codec.
package shaded.org.apache.commons.codec.binary;

public class Hex {

    public static char[] encodeHex(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHex(data);
    }

    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        return org.apache.commons.codec.binary.Hex.encodeHex(data, toLowerCase);
    }

    public static String encodeHexString(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }
}
