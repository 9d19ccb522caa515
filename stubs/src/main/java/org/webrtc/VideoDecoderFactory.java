// Stand-in for WebRTC (org.webrtc.VideoDecoderFactory).
package org.webrtc;

public interface VideoDecoderFactory {
}
