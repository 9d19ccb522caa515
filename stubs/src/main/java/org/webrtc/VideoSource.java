// Stand-in for WebRTC (org.webrtc.VideoSource): passes captured frames on to the tracks made from it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {

    private final boolean mScreencast;
    private final List<VideoTrack> mTracks = new CopyOnWriteArrayList<>();
    private final CapturerObserver mObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack track : mTracks) {
                track.deliver(frame);
            }
        }
    };

    VideoSource(boolean screencast) {
        mScreencast = screencast;
    }

    public boolean isScreencast() {
        return mScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return mObserver;
    }

    void addTrack(VideoTrack track) {
        mTracks.add(track);
    }

    public void dispose() {
        mTracks.clear();
    }
}
