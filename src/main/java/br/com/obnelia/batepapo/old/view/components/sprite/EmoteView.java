/*
 * A ProgressBar that shows an indeterminate spinner until a horizontal sprite sheet is downloaded
 * through a Volley ImageLoader, then cuts it into fixed-size frames and plays them as a looping
 * animation. setSpriteUrl stores the URL, frame count and loader and starts the request, and every
 * layout pass asks again, where createLoadAnimation returns early if the same URL is already
 * requested. When a bitmap arrives, init(Bitmap) either copies the frames cached in EmotesManager
 * for that URL or splits the sheet and caches the result, and loadAnimation installs and starts
 * it. Detaching cancels the request and clears the animation so that a later layout loads it
 * again.
 */
package br.com.obnelia.batepapo.old.view.components.sprite;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.room.emotes.EmotesManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Componente generico para exibir os emotes
 * a partir de um sprite horizontal.
 */
public class EmoteView extends ProgressBar {
    public static final String TAG = "EmoteView";

    /**
     * Duration of every frame in milliseconds, as AnimationDrawable.addFrame takes it.
     */
    public static final int durationAnim = 100;

    /**
     * Frame i starts at x = 120 * i, so a 24-frame sheet is expected to be 2880 px wide and 120 px
     * tall.
     */
    public static final int frameWidth = 120;
    public static final int frameHeight = 120;

    public String mUrl;

    public ImageLoader mImageLoader;
    public ImageLoader.ImageContainer mImageContainer;
    public int mFrameCount = 24;

    public AnimationDrawable animation;
    /**
     * Static, so all instances serialize the cache lookup and the cache store, and two views with
     * the same URL do not interleave them.
     */
    public final static Object sSplitFrameLock = new Object();

    public EmoteView(Context context) {
        super(context);
        init();
    }

    public EmoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.EmoteAnimation);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmoteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // post(animation::stop) captures the current drawable now, so the stop still reaches it
        // even though the field is cleared on the next lines.
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            if (animation != null) {
                post(animation::stop);
            }

            animation = null;
            // With the container cleared, the first layout after reattaching starts a fresh
            // request.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    synchronized
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size computed by ProgressBar with the raw spec sizes, ignoring the mode, so
        // under AT_MOST the view takes the full size offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // true makes an immediate cached response wait until after layout; repeated layouts with
        // the same URL return early in createLoadAnimation.
        createLoadAnimation(true);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public void init() {
        // Shows the spinner until the sprite animation replaces the indeterminate drawable.
        setIndeterminate(true);
    }

    /**
     * O 'Sprite' e definido pela url que e a propria imagem,
     * ela contem todos as figuras passadas da esquerda para direita.
     *
     * @param spriteUrl   Url da imagem.
     * @param frameQtd    Quantidade de Frames existentes na imagem.
     * @param imageLoader Imageloader que ira gerenciar o download do sprite sheet.
     */

    public void setSpriteUrl(String spriteUrl, int frameQtd, ImageLoader imageLoader) {

        mUrl = spriteUrl;
        mFrameCount = frameQtd;
        mImageLoader = imageLoader;

        // false because this runs outside layout, so a bitmap already in the loader's cache is
        // applied at once.
        createLoadAnimation(false);
    }

    private void createLoadAnimation(boolean inLayoutPass) {
        // The same URL returns without a new request; a different URL cancels the old request
        // before a new one is made.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                return;
            } else {
                // Cancel the currently running request.
                mImageContainer.cancelRequest();
            }
        }

        // Until setSpriteUrl supplies a loader, nothing is requested and the spinner keeps
        // showing.
        if (mImageLoader != null) {

            // The size limits are the whole sheet width and one frame's height, e.g. 24 frames
            // give 2880 by 120.
            mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Immediate responses during layout are deferred to the next frame
                    if (isImmediate && inLayoutPass) {
                        // Calls itself again on a later message-loop turn with isImmediate false,
                        // so the same bitmap is applied outside layout.
                        post(() -> onResponse(response, false));
                        return;
                    }

                    // Volley first answers immediately with a null bitmap when the image is not
                    // cached; the spinner stays until the real bitmap arrives.
                    if (response.getBitmap() != null) {
                        // Clears padding and vertical scale so the frames fill the view.
                        setPadding(0, 0, 0, 0);
                        setScaleY(1.0f);
                        init(response.getBitmap());

                        // load response in drawable
                        loadAnimation();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Drop the failed request so the next layout pass or setSpriteUrl retries.
                    Log.e(TAG, "Falha ao carregar sprite: " + error);
                    mImageContainer = null;
                }
            }, mFrameCount * frameWidth, frameHeight);

        }
    }

    public void loadAnimation() {
        // Does nothing until init(Bitmap) has built an animation.
        if (animation != null) {
            setBackground(animation);
            setIndeterminateDrawable(animation);
            setIndeterminate(true);
            // Posted so it runs on a later message-loop turn, after the drawable has been
            // installed.
            post(animation::start);
        }
    }

    public void init(@NotNull Bitmap bitmap) {
        // Each view gets its own drawable, even for a cached URL, and it loops because setOneShot
        // is false.
        this.animation = new AnimationDrawable();
        animation.setOneShot(false);

        synchronized (sSplitFrameLock) {
            AnimationDrawable cachedAnimation = EmotesManager.INSTANCE.getCachedAnimation(mUrl);

            if (cachedAnimation != null) {
                //reutilizando animacao ja criada
                for (int i = 0; i < cachedAnimation.getNumberOfFrames(); i++) {
                    // Frame drawables are shared with the cache and with other views using the
                    // same URL; only the container is per view, and every frame gets durationAnim.
                    animation.addFrame(cachedAnimation.getFrame(i), durationAnim);
                }

            } else {
                //emote novo, separando frames para salvar em cache
                try {
                    for (int i = 0; i < mFrameCount; i++) {
                        // createBitmap throws IllegalArgumentException when a frame runs past the
                        // sheet, e.g. 24 frames on a 2400 px sheet fail at frame 20, where x =
                        // 2400.
                        Bitmap frame = Bitmap.createBitmap(bitmap, frameWidth * i, 0, frameWidth, frameHeight);
                        BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), frame);
                        animation.addFrame(bmpDrawable, durationAnim);
                    }
                    //salvando novo emote
                    EmotesManager.INSTANCE.setCachedAnimation(mUrl, animation);
                } catch (IllegalArgumentException ex) {
                    // Frames added before the failure are dropped, only the broken image is shown,
                    // and nothing is cached, so later views retry the split.
                    Log.e(TAG, "Frames não correspondem ao sprite (" + mFrameCount + "): " + ex.getMessage());

                    animation = new AnimationDrawable();
                    animation.setOneShot(false);
                    Drawable broken = ContextCompat.getDrawable(getContext(), R.drawable.broken_emote);
                    animation.addFrame(broken, durationAnim);
                }
            }
        }
    }
}
