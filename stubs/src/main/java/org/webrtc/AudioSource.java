// Stand-in for WebRTC (org.webrtc.AudioSource).
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    public void dispose() {
    }
}
