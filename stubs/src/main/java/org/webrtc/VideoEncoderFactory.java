// Stand-in for WebRTC (org.webrtc.VideoEncoderFactory).
package org.webrtc;

public interface VideoEncoderFactory {
}
