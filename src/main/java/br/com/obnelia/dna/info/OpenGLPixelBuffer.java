/*
 * Renders into an offscreen EGL pbuffer of fixed width and height and reads the result back as a
 * Bitmap. The constructor creates the display, config, context and surface and makes them current
 * on the calling thread. setRenderer then sends the renderer its surface-created and size
 * callbacks, getBitmap draws one frame and copies it out, and destroy releases the EGL objects.
 * These calls belong on the thread that built the buffer, since GL calls act on the context
 * current to that thread.
 */
package br.com.obnelia.dna.info;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView.EGLConfigChooser;
import android.opengl.GLSurfaceView.EGLContextFactory;
import android.opengl.GLSurfaceView.Renderer;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

@Keep @RestrictTo(LIBRARY)
public final class OpenGLPixelBuffer {

    /**
     * All created in the constructor; when the config chooser returns null, the context, surface
     * and GL fields stay null.
     */
    public final EGL10 mEGL;
    public final EGLDisplay mEGLDisplay;
    public final EGLConfig mEGLConfig;
    public final EGLContext mEGLContext;
    public final EGLSurface mEGLSurface;
    public final GL10 mGL;

    public final int mWidth;
    public final int mHeight;

    /**
     * Assign through setRenderer so the renderer gets its setup callbacks; while null, getBitmap
     * returns null and destroy skips its final draw.
     */
    public Renderer mRenderer;

    public OpenGLPixelBuffer(final int width, final int height,
                             @NonNull final EGLContextFactory eglContextFactory,
                             @NonNull final EGLConfigChooser eglConfigChooser) {
        super();

        mWidth = width;
        mHeight = height;

        mEGL = (EGL10) EGLContext.getEGL();

        mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // eglInitialize writes the EGL major and minor version into this two-element array.
        final int[] curGLVersion = new int[2];
        mEGL.eglInitialize(mEGLDisplay, curGLVersion);

        mEGLConfig = eglConfigChooser.chooseConfig(mEGL, mEGLDisplay);
        // Without a config no context or surface can be built, so the remaining fields are set to
        // null.
        if (isInvalid()) {
            mEGLContext = null;
            mEGLSurface = null;
            mGL = null;
        } else {
            mEGLContext = eglContextFactory.createContext(mEGL, mEGLDisplay, mEGLConfig);
            mGL = (GL10) mEGLContext.getGL();

            // Key/value attribute pairs ended by EGL_NONE, sizing the pbuffer to width by height
            // pixels.
            final int[] surface_attrib_list = {EGL10.EGL_WIDTH, mWidth,
                                               EGL10.EGL_HEIGHT, mHeight,
                                               EGL10.EGL_NONE};
            mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig,
                                                       surface_attrib_list);
            mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        }
    }

    private boolean isInvalid() {
        return (mEGLConfig == null);
    }

    public void destroy() {
        if (mRenderer != null) {
            mRenderer.onDrawFrame(mGL);
        }
        // Unbinds the context from this thread before deleting the surface and context, then
        // terminates the display.
        mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
        mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
        mEGL.eglTerminate(mEGLDisplay);
    }

    @Nullable
    public Bitmap getBitmap() {
        Bitmap srcBitmap = null;

        if (mRenderer != null) {
            mRenderer.onDrawFrame(mGL);

            // One int per pixel: glReadPixels writes four RGBA bytes per pixel, starting with the
            // bottom row.
            final IntBuffer ib = IntBuffer.allocate(mWidth * mHeight);
            mGL.glReadPixels(0, 0, mWidth, mHeight, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, ib);

            final int[] pixelsBuffer = ib.array();

            // Flip the image vertically, as OpenGL rows start at the bottom.
            final int[] fixedPixelsBuffer = new int[mWidth * mHeight];
            // Source row i, counted from the bottom, goes to row height-i-1 from the top; with
            // width 2 and height 3, source index 1 (row 0) lands at index 5.
            for (int i = 0; i < mHeight; i++) {
                for (int j = 0; j < mWidth; j++) {
                    fixedPixelsBuffer[( mHeight - i - 1 ) * mWidth + j] = pixelsBuffer[i * mWidth + j];
                }
            }
            srcBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            srcBitmap.copyPixelsFromBuffer(IntBuffer.wrap(fixedPixelsBuffer));
        }

        return srcBitmap;
    }

    public void setRenderer(@Nullable final Renderer renderer) {
        mRenderer = renderer;
        if (mRenderer != null) {
            mRenderer.onSurfaceCreated(mGL, mEGLConfig);
            mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
        }
    }
}
