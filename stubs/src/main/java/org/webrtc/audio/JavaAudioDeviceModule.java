// Stand-in for WebRTC (org.webrtc.audio.JavaAudioDeviceModule, an audio device): holds the mute flags and error callbacks; no audio is recorded or played.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    private boolean mSpeakerMute;
    private boolean mMicrophoneMute;

    private JavaAudioDeviceModule() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    @Override
    public void release() {
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        mSpeakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        mMicrophoneMute = mute;
    }

    public boolean isSpeakerMute() {
        return mSpeakerMute;
    }

    public boolean isMicrophoneMute() {
        return mMicrophoneMute;
    }

    public static class Builder {
        private AudioRecordErrorCallback mRecordErrorCallback;
        private AudioTrackErrorCallback mTrackErrorCallback;

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            mRecordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            mTrackErrorCallback = callback;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }
}
