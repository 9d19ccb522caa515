// Stand-in for WebRTC (org.webrtc.EglBase, no rendering engine here): a context handle only.
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context mContext = new Context() {
    };
    private boolean mReleased;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public void release() {
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
