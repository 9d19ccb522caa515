package br.com.obnelia.dna.info;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the GPU sample: a grid of blended, differently coloured cells whose exact pixels depend on
 * how the GPU rounds and blends colours.
 */
public class OpenGLRenderer implements GLSurfaceView.Renderer {

    public static final int GRID = 4;

    private int mWidth;
    private int mHeight;

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClearColor(0.1f, 0.2f, 0.3f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        final int cellWidth = Math.max(1, mWidth / GRID);
        final int cellHeight = Math.max(1, mHeight / GRID);
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                GLES20.glScissor(column * cellWidth, row * cellHeight, cellWidth, cellHeight);
                GLES20.glClearColor((column + 1) / (float) (GRID + 1), (row + 1) / (float) (GRID + 1),
                        (row + column) / (float) (2 * GRID), 0.5f + 0.1f * row);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
