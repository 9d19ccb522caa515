// Stand-in for com.google.android.gms.nearby.messages.EddystoneUid (Google's Nearby Messages):
// an Eddystone UID is 10 bytes of namespace then 6 of instance, given here as hex.
package com.google.android.gms.nearby.messages;

public class EddystoneUid {

    private final String namespace;
    private final String instance;

    private EddystoneUid(String namespace, String instance) {
        this.namespace = namespace;
        this.instance = instance;
    }

    /** Reads a message whose content is the 16 bytes of an Eddystone UID. */
    public static EddystoneUid from(Message message) {
        byte[] content = message.getContent();
        if (content.length != 16) {
            throw new IllegalArgumentException("Not an Eddystone UID: " + content.length + " bytes");
        }
        return new EddystoneUid(hex(content, 0, 10), hex(content, 10, 16));
    }

    private static String hex(byte[] bytes, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            text.append(String.format("%02x", bytes[i] & 0xff));
        }
        return text.toString();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getInstance() {
        return instance;
    }
}
