// Stand-in for WebRTC (org.webrtc.Camera2Enumerator, a camera device): the camera2 path is not offered (isSupported answers false); it lists the same cameras as Camera1Enumerator.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {

    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
