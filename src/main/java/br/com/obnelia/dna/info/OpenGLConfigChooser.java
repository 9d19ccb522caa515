package br.com.obnelia.dna.info;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks a pbuffer-capable OpenGL ES 2 config with exactly the asked channel sizes and at least the
 * asked depth and stencil sizes; null when the display has none.
 */
public class OpenGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    public static final int EGL_OPENGL_ES2_BIT = 4;

    private final int mRedSize;
    private final int mGreenSize;
    private final int mBlueSize;
    private final int mAlphaSize;
    private final int mDepthSize;
    private final int mStencilSize;

    public OpenGLConfigChooser(final int redSize, final int greenSize, final int blueSize,
                               final int alphaSize, final int depthSize, final int stencilSize) {
        mRedSize = redSize;
        mGreenSize = greenSize;
        mBlueSize = blueSize;
        mAlphaSize = alphaSize;
        mDepthSize = depthSize;
        mStencilSize = stencilSize;
    }

    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
        final int[] attributes = {
                EGL10.EGL_RED_SIZE, mRedSize,
                EGL10.EGL_GREEN_SIZE, mGreenSize,
                EGL10.EGL_BLUE_SIZE, mBlueSize,
                EGL10.EGL_ALPHA_SIZE, mAlphaSize,
                EGL10.EGL_DEPTH_SIZE, mDepthSize,
                EGL10.EGL_STENCIL_SIZE, mStencilSize,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        final int[] count = new int[1];
        if (!egl.eglChooseConfig(display, attributes, null, 0, count) || count[0] <= 0) {
            return null;
        }
        final EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, attributes, configs, count[0], count);
        for (final EGLConfig config : configs) {
            if (value(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
                    && value(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
                    && value(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
                    && value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize
                    && value(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepthSize
                    && value(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencilSize) {
                return config;
            }
        }
        return null;
    }

    private static int value(final EGL10 egl, final EGLDisplay display, final EGLConfig config, final int attribute) {
        final int[] value = new int[1];
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
