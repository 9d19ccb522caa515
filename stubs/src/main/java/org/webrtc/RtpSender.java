// Stand-in for WebRTC (org.webrtc.RtpSender).
package org.webrtc;

public class RtpSender {

    private final MediaStreamTrack mTrack;

    RtpSender(MediaStreamTrack track) {
        mTrack = track;
    }

    public MediaStreamTrack track() {
        return mTrack;
    }
}
