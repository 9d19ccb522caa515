// Stand-in for WebRTC: a camera capturer with no camera behind it (not part of the WebRTC API). It reports capture start and stop to its observer and switches between the enumerator's cameras, but delivers no frames.
package org.webrtc;

import android.content.Context;

class StandInCameraCapturer implements CameraVideoCapturer {

    private final CameraEnumerator mEnumerator;
    private final CameraEventsHandler mEventsHandler;
    private String mDeviceName;
    private CapturerObserver mObserver;
    private boolean mCapturing;

    StandInCameraCapturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler eventsHandler) {
        mEnumerator = enumerator;
        mDeviceName = deviceName;
        mEventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        mObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        mCapturing = true;
        if (mEventsHandler != null) {
            mEventsHandler.onCameraOpening(mDeviceName);
        }
        if (mObserver != null) {
            mObserver.onCapturerStarted(true);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (mCapturing) {
            mCapturing = false;
            if (mObserver != null) {
                mObserver.onCapturerStopped();
            }
            if (mEventsHandler != null) {
                mEventsHandler.onCameraClosed();
            }
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        mCapturing = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = mEnumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError("No other camera");
            }
            return;
        }
        int current = java.util.Arrays.asList(names).indexOf(mDeviceName);
        mDeviceName = names[(current + 1) % names.length];
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(mEnumerator.isFrontFacing(mDeviceName));
        }
    }
}
