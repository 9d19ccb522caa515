// Stand-in for com.google.android.gms.nearby.messages.Messages (Google's Nearby Messages).
package com.google.android.gms.nearby.messages;

import android.content.Intent;

import java.io.Serializable;

public class Messages {

    /** Extras under which an intent carries found and lost messages (Message[]). */
    public static final String EXTRA_FOUND = "com.google.android.gms.nearby.messages.FOUND";
    public static final String EXTRA_LOST = "com.google.android.gms.nearby.messages.LOST";

    /** Passes each message the intent carries to the listener. */
    public void handleIntent(Intent intent, MessageListener listener) {
        for (Message message : messages(intent.getSerializableExtra(EXTRA_FOUND))) {
            listener.onFound(message);
        }
        for (Message message : messages(intent.getSerializableExtra(EXTRA_LOST))) {
            listener.onLost(message);
        }
    }

    private static Message[] messages(Serializable extra) {
        return extra instanceof Message[] ? (Message[]) extra : new Message[0];
    }
}
