// Stand-in for WebRTC (org.webrtc.VideoTrack): hands the frames its source captures to its sinks while enabled.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {

    private final List<VideoSink> mSinks = new CopyOnWriteArrayList<>();

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink != null && !mSinks.contains(sink)) {
            mSinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        mSinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (enabled()) {
            for (VideoSink sink : mSinks) {
                sink.onFrame(frame);
            }
        }
    }
}
