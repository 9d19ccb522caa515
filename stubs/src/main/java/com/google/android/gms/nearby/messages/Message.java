// Stand-in for com.google.android.gms.nearby.messages.Message (Google's Nearby Messages): a
// namespace, a type and the content bytes.
package com.google.android.gms.nearby.messages;

import java.io.Serializable;
import java.util.Arrays;

public class Message implements Serializable {

    private final String namespace;
    private final String type;
    private final byte[] content;

    public Message(byte[] content, String namespace, String type) {
        this.content = content.clone();
        this.namespace = namespace;
        this.type = type;
    }

    public byte[] getContent() {
        return content.clone();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Message{namespace=" + namespace + ", type=" + type + ", content=" + Arrays.toString(content) + "}";
    }
}
