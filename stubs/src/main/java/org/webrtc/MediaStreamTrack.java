// Stand-in for WebRTC (org.webrtc.MediaStreamTrack): a track's id, kind and enabled flag; it carries no media.
package org.webrtc;

public class MediaStreamTrack {

    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    private final String mId;
    private final String mKind;
    private boolean mEnabled = true;

    MediaStreamTrack(String id, String kind) {
        mId = id;
        mKind = kind;
    }

    public String id() {
        return mId;
    }

    public String kind() {
        return mKind;
    }

    public boolean enabled() {
        return mEnabled;
    }

    public boolean setEnabled(boolean enable) {
        mEnabled = enable;
        return true;
    }

    public void dispose() {
    }
}
