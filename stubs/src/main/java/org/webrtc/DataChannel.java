// Stand-in for WebRTC (org.webrtc.DataChannel).
package org.webrtc;

public class DataChannel {

    private final String mLabel;

    DataChannel(String label) {
        mLabel = label;
    }

    public String label() {
        return mLabel;
    }
}
