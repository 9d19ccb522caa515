package br.com.obnelia.dna.info;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes the OpenGL ES 2 context the GPU sample is drawn in.
 */
public class OpenGLContextFactory implements GLSurfaceView.EGLContextFactory {

    public static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    public static final int GLES_VERSION = 2;

    @Override
    public EGLContext createContext(final EGL10 egl, final EGLDisplay display, final EGLConfig eglConfig) {
        final int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, GLES_VERSION, EGL10.EGL_NONE};
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(final EGL10 egl, final EGLDisplay display, final EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
