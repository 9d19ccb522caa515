// Stand-in for WebRTC (org.webrtc.VideoFrame): a frame's size and time, no pixels.
package org.webrtc;

public class VideoFrame {

    private final int mWidth;
    private final int mHeight;
    private final int mRotation;
    private final long mTimestampNs;

    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
        mTimestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return mRotation % 180 == 0 ? mWidth : mHeight;
    }

    public int getRotatedHeight() {
        return mRotation % 180 == 0 ? mHeight : mWidth;
    }

    public int getRotation() {
        return mRotation;
    }

    public long getTimestampNs() {
        return mTimestampNs;
    }

    public void retain() {
    }

    public void release() {
    }
}
