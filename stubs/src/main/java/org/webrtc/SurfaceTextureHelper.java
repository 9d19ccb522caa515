// Stand-in for WebRTC (org.webrtc.SurfaceTextureHelper): names the capture thread only.
package org.webrtc;

public class SurfaceTextureHelper {

    private final String mThreadName;

    private SurfaceTextureHelper(String threadName) {
        mThreadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public String getThreadName() {
        return mThreadName;
    }

    public void dispose() {
    }
}
