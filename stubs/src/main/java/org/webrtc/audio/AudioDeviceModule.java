// Stand-in for WebRTC (org.webrtc.audio.AudioDeviceModule).
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);
}
