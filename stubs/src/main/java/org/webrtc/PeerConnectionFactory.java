// Stand-in for WebRTC (org.webrtc.PeerConnectionFactory, a media engine): makes the plain connections, sources and tracks of this package.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {

    private static volatile boolean sInitialized;

    public static class InitializationOptions {
        final String mFieldTrials;
        final boolean mEnableInternalTracer;

        InitializationOptions(String fieldTrials, boolean enableInternalTracer) {
            mFieldTrials = fieldTrials;
            mEnableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            private String mFieldTrials = "";
            private boolean mEnableInternalTracer;

            public Builder setFieldTrials(String fieldTrials) {
                mFieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                mEnableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(mFieldTrials, mEnableInternalTracer);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options mOptions;

        public Builder setOptions(Options options) {
            mOptions = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!sInitialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    private int mTrackCount;

    public static void initialize(InitializationOptions options) {
        sInitialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id != null ? id : "video-" + (mTrackCount++));
        if (source != null) {
            source.addTrack(track);
        }
        return track;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id != null ? id : "audio-" + (mTrackCount++));
    }

    public void dispose() {
    }
}
