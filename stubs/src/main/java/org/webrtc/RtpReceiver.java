// Stand-in for WebRTC (org.webrtc.RtpReceiver).
package org.webrtc;

public class RtpReceiver {

    private final MediaStreamTrack mTrack;

    RtpReceiver(MediaStreamTrack track) {
        mTrack = track;
    }

    public MediaStreamTrack track() {
        return mTrack;
    }
}
