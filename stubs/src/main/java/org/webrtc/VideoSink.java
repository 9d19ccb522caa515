// Stand-in for WebRTC (org.webrtc.VideoSink).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
