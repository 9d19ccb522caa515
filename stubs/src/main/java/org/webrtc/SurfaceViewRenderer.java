// Stand-in for WebRTC (org.webrtc.SurfaceViewRenderer, a renderer): a plain SurfaceView that counts the frames it is given and tells its events of the first one and of size changes; it draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private RendererCommon.RendererEvents mEvents;
    private RendererCommon.ScalingType mScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mMirror;
    private boolean mInitialized;
    private int mFrameCount;
    private int mFrameWidth;
    private int mFrameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        mEvents = rendererEvents;
        mInitialized = true;
        mFrameCount = 0;
    }

    public void release() {
        mInitialized = false;
        mEvents = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        mScalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return mScalingType;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!mInitialized) {
            return;
        }
        mFrameCount++;
        boolean sizeChanged = frame.getRotatedWidth() != mFrameWidth || frame.getRotatedHeight() != mFrameHeight;
        mFrameWidth = frame.getRotatedWidth();
        mFrameHeight = frame.getRotatedHeight();
        if (mEvents != null) {
            if (mFrameCount == 1) {
                mEvents.onFirstFrameRendered();
            }
            if (sizeChanged) {
                mEvents.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
            }
        }
    }

    public int getFrameCount() {
        return mFrameCount;
    }
}
