// Stand-in for com.google.android.gms.nearby.messages.MessageListener (Google's Nearby Messages).
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {

    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }
}
