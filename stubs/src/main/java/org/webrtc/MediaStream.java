// Stand-in for WebRTC (org.webrtc.MediaStream).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String mId;

    public MediaStream(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
