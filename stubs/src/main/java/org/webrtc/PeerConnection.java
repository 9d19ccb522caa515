// Stand-in for WebRTC (org.webrtc.PeerConnection, a media engine): keeps the signalling state machine and writes a plain session description listing the tracks added; it gathers no ICE candidates and moves no media. A remote description announces one remote track per media line it carries. Callbacks arrive on the main thread.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public Boolean enableDtlsSrtp;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = new ArrayList<>(iceServers);
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final RTCConfiguration mConfiguration;
    private final Observer mObserver;
    private final List<MediaStreamTrack> mLocalTracks = new ArrayList<>();
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private final long mSessionId = System.nanoTime() & 0x7fffffffL;
    private SignalingState mSignalingState = SignalingState.STABLE;
    private SessionDescription mLocalDescription;
    private SessionDescription mRemoteDescription;
    private int mRemoteTrackCount;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        mConfiguration = configuration;
        mObserver = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        mLocalTracks.add(track);
        post(new Runnable() {
            @Override
            public void run() {
                mObserver.onRenegotiationNeeded();
            }
        });
        return new RtpSender(track);
    }

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        create(observer, SessionDescription.Type.OFFER);
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        if (mRemoteDescription == null || mRemoteDescription.type != SessionDescription.Type.OFFER) {
            fail(observer, true, "No remote offer to answer");
            return;
        }
        create(observer, SessionDescription.Type.ANSWER);
    }

    public void setLocalDescription(final SdpObserver observer, final SessionDescription sdp) {
        mLocalDescription = sdp;
        changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        post(new Runnable() {
            @Override
            public void run() {
                observer.onSetSuccess();
                mObserver.onIceGatheringChange(IceGatheringState.GATHERING);
                mObserver.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
        });
    }

    public void setRemoteDescription(final SdpObserver observer, final SessionDescription sdp) {
        if (sdp == null || sdp.description == null) {
            fail(observer, false, "No description");
            return;
        }
        mRemoteDescription = sdp;
        changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        final List<MediaStreamTrack> remoteTracks = new ArrayList<>();
        for (String line : sdp.description.split("\r?\n")) {
            if (line.startsWith("m=video")) {
                remoteTracks.add(new VideoTrack("remote-video-" + (mRemoteTrackCount++)));
            } else if (line.startsWith("m=audio")) {
                remoteTracks.add(new AudioTrack("remote-audio-" + (mRemoteTrackCount++)));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                observer.onSetSuccess();
                for (MediaStreamTrack track : remoteTracks) {
                    mObserver.onAddTrack(new RtpReceiver(track), new MediaStream[0]);
                }
            }
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (mRemoteDescription == null || candidate == null) {
            return false;
        }
        mRemoteCandidates.add(candidate);
        return true;
    }

    public SessionDescription getLocalDescription() {
        return mLocalDescription;
    }

    public SessionDescription getRemoteDescription() {
        return mRemoteDescription;
    }

    public SignalingState signalingState() {
        return mSignalingState;
    }

    public void close() {
        changeSignaling(SignalingState.CLOSED);
        post(new Runnable() {
            @Override
            public void run() {
                mObserver.onIceConnectionChange(IceConnectionState.CLOSED);
            }
        });
    }

    public void dispose() {
        mLocalTracks.clear();
    }

    private void create(final SdpObserver observer, SessionDescription.Type type) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(mSessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        int mid = 0;
        for (MediaStreamTrack track : mLocalTracks) {
            sdp.append("m=").append(track.kind()).append(" 9 UDP/TLS/RTP/SAVPF 0\r\n")
                    .append("a=mid:").append(mid++).append("\r\n")
                    .append("a=msid:- ").append(track.id()).append("\r\n");
        }
        final SessionDescription description = new SessionDescription(type, sdp.toString());
        post(new Runnable() {
            @Override
            public void run() {
                observer.onCreateSuccess(description);
            }
        });
    }

    private void fail(final SdpObserver observer, final boolean create, final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (create) {
                    observer.onCreateFailure(error);
                } else {
                    observer.onSetFailure(error);
                }
            }
        });
    }

    private void changeSignaling(final SignalingState state) {
        if (mSignalingState != state) {
            mSignalingState = state;
            post(new Runnable() {
                @Override
                public void run() {
                    mObserver.onSignalingChange(state);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
