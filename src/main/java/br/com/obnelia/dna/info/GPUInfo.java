/*
 * Renders an offscreen 250×250 OpenGL image, hashes its PNG encoding, and records the renderer,
 * vendor, version and extension strings of the current GL context. The constructor does all the
 * work in a fixed order: it builds a pixel buffer with a renderer attached, reads its bitmap,
 * hashes it, queries the GLES20 strings, and only then destroys the buffer. retrieve() is a named
 * way to run that constructor, and isEmpty() reports whether every collected value came back
 * blank.
 */
package br.com.obnelia.dna.info;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import br.com.obnelia.dna.log.Logger;
import br.com.obnelia.dna.rest.serialization.Emptiable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import shaded.org.apache.commons.codec.digest.DigestUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GPUInfo implements Emptiable {
// ------------------------------------------------------------------------+
// Members
// ------------------------------------------------------------------------+
    public static final int SAMPLE_IMAGE_WIDTH = 250;
    /**
     * Width and height size the pixel buffer, so changing either changes every hash this class
     * produces.
     */
    public static final int SAMPLE_IMAGE_HEIGHT = 250;
    public static final int COLOR_CHANNEL_BIT_SIZE = 8;
    /**
     * PNG is lossless and Bitmap.compress ignores the quality argument for it, so this value does
     * not change the bytes being hashed.
     */
    public static final int SAMPLE_IMAGE_PNG_QUALITY = 100;

    /**
     * Base64 (URL-safe, unpadded) of the MD5 of the rendered image's PNG bytes, or null when no
     * bitmap was produced; the 16 digest bytes give a 22-character string.
     */
    @JsonProperty("hash")
    public final String mHash;
    @JsonProperty("gpuName")
    public final String mRenderer;
    @JsonProperty("vendor")
    public final String mVendor;
    @JsonProperty("openGLVersion")
    public final String mOpenGLVersion;
    @JsonProperty("openGLExtensions")
    public final String mOpenGLExtensions;

// ------------------------------------------------------------------------+
// Constructors
// ------------------------------------------------------------------------+
    public GPUInfo() {

        // Create the hash property
        final OpenGLPixelBuffer pixelBuffer = new OpenGLPixelBuffer(
                GPUInfo.SAMPLE_IMAGE_WIDTH,
                GPUInfo.SAMPLE_IMAGE_HEIGHT,
                new OpenGLContextFactory(),
                new OpenGLConfigChooser(
                        GPUInfo.COLOR_CHANNEL_BIT_SIZE,
                        GPUInfo.COLOR_CHANNEL_BIT_SIZE,
                        GPUInfo.COLOR_CHANNEL_BIT_SIZE,
                        GPUInfo.COLOR_CHANNEL_BIT_SIZE,
                        0, 0));
        pixelBuffer.setRenderer(new OpenGLRenderer());

        // A null bitmap leaves mHash null, but the GL strings below are still read.
        final Bitmap bitmap = pixelBuffer.getBitmap();
        if (bitmap != null) {

            final MessageDigest digest = DigestUtils.getMd5Digest();
            final ByteArrayOutputStream os = new ByteArrayOutputStream();

            bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    GPUInfo.SAMPLE_IMAGE_PNG_QUALITY,
                    os);

            final byte[] data = os.toByteArray();
            digest.update(data);

            // digest() finishes the MD5 over the PNG bytes; URL_SAFE, NO_WRAP and NO_PADDING keep
            // the result on one line with no '=' characters, so 16 bytes become exactly 22
            // characters.
            mHash = Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            Logger.i("OpenGL hash: %s", mHash);
            // The stream is closed only after toByteArray() has copied its bytes out, so closing
            // it cannot affect the data already hashed.
            IOUtils.closeQuietly(os);
        } else {
            mHash = null;
        }

        // Create other properties
        mRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
        // These GLES20 queries report on whatever GL context is current on the calling thread, and
        // any of them may be null when none is; they run before pixelBuffer.destroy() below, while
        // the buffer created above still exists.
        mVendor = GLES20.glGetString(GLES20.GL_VENDOR);
        mOpenGLVersion = GLES20.glGetString(GLES20.GL_VERSION);
        mOpenGLExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);

        // Destroyed last, after both the bitmap and the GL strings have been read.
        pixelBuffer.destroy();
    }

// ------------------------------------------------------------------------+
// Methods
// ------------------------------------------------------------------------+
    /**
     * Retrieve the GPUInfo.
     *
     * @return a {@link GPUInfo} instance with the properties collected.
     */
    public static GPUInfo retrieve() {
        // Each call renders and hashes anew; nothing is cached.
        return new GPUInfo();
    }

// ------------------------------------------------------------------------+
// Overrides
// ------------------------------------------------------------------------+
    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // True only when the hash and all four GL strings are blank; a single non-blank value
        // makes the instance non-empty.
        return StringUtils.isBlank(mHash)
                && StringUtils.isBlank(mRenderer)
                && StringUtils.isBlank(mVendor)
                && StringUtils.isBlank(mOpenGLVersion)
                && StringUtils.isBlank(mOpenGLExtensions);
    }
}
