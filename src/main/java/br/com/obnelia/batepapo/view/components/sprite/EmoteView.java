/*
 * Shows an indeterminate spinner until a horizontal sprite sheet arrives through a Volley
 * ImageLoader, then cuts the sheet into 120x120 frames laid left to right and plays them as a
 * looping AnimationDrawable. setSpriteUrl stores the URL, frame count and loader and starts the
 * request; each layout pass asks again but returns early while the container already targets the
 * same URL. A successful response runs init(Bitmap), which reuses or fills a per-URL frame cache,
 * then loadAnimation. Detaching cancels the request and drops the animation.
 */
package br.com.obnelia.batepapo.view.components.sprite;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.room.emotes.EmoteAnimationCache;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * Classe responsável por animar uma imagem como spritesheet para simular
 * emoção. A classe será customizada para redimensionar e animar imagens
 * uol de perfil em sprite sheet.
 */
public class EmoteView extends ProgressBar {
    private static final String TAG = "EmoteView";
    /**
     * Milliseconds per frame; with the default 24 frames one loop lasts 2.4 s.
     */
    private static final int durationAnim = 100;
    private static final int frameWidth = 120;
    private static final int frameHeight = 120;

   /**
    * Static, so frame splitting and cache access happen one view at a time across every instance.
    */
   private static final Object sSplitFrameLock = new Object();

    private AnimationDrawable animation;
    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;
    private ImageLoader mImageLoader;
    /**
     * Default used until setSpriteUrl supplies the real count.
     */
    private int mFrameCount  = 24;


   public EmoteView(Context context) {
       super(context);
       init();
   }
   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public EmoteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
       super(context, attrs, defStyleAttr, defStyleRes);
       init();
   }

    public EmoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public EmoteView(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
       init();
   }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        createLoadAnimation(true);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured size is taken straight from the parent's specs, overriding what ProgressBar
        // computed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void init() {
       // The spinner stays visible until a sprite animation replaces it.
       setIndeterminate(true);
    }

    public void init(@NotNull Bitmap bitmap) {
        animation = new AnimationDrawable();
        animation.setOneShot(false);

        // Lookup and store share one lock, so when several views load the same URL only the first
        // one cuts frames and the rest copy them.
        synchronized (sSplitFrameLock){
            //TODO: precisa sincronizar dessa forma?
            AnimationDrawable cachedAnimation = EmoteAnimationCache.INSTANCE.getCachedAnimation(mUrl);
            if (cachedAnimation != null) {
                // Cached frame drawables are reused as is; only the AnimationDrawable wrapper is
                // new.
                for (int i = 0; i < cachedAnimation.getNumberOfFrames(); i++) {
                    animation.addFrame(cachedAnimation.getFrame(i), durationAnim);
                }
            } else {
                int x = 0;
                try {
                    // Frame i starts at x = i * 120, e.g. frame 3 at x = 360.
                    for (int i = 0; i < mFrameCount; i++) {
                        // Throws IllegalArgumentException when the frame runs past the bitmap;
                        // with 10 frames requested on a 960 px sheet, frame 8 starts at x = 960
                        // and fails.
                        Bitmap frame = Bitmap.createBitmap(bitmap, x, 0, frameWidth, frameHeight);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), frame);

                        animation.addFrame(bitmapDrawable, durationAnim);

                        x += frameWidth;
                    }
                    // Stored only after every frame is cut, so the broken-emote fallback is never
                    // cached.
                    EmoteAnimationCache.INSTANCE.setCachedAnimation(mUrl, animation);
                } catch (IllegalArgumentException e){
                    Log.e(TAG, "Frames não correspondem ao sprite (" + mFrameCount + "): " + e.getMessage());
                    //força trazer um frame único no sprite
                    animation = new AnimationDrawable();
                    animation.setOneShot(false);
                    Drawable brokenImage = ContextCompat.getDrawable(this.getContext(), R.drawable.broken_emote);
                    animation.addFrame(brokenImage, durationAnim);
                }
            }
        }

    }

    public void loadAnimation(){
        if(animation != null) {
            // Set as both background and indeterminate drawable so it replaces the spinner.
            this.setBackground(animation);
            this.setIndeterminateDrawable(animation);
            this.setIndeterminate(true);

            // Start is posted to the view's message queue so it runs after the drawable is
            // installed.
            this.post(animation::start);
        }
    }

    private void createLoadAnimation(boolean isInLayoutPass) {
        if(mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // Same URL means the request is pending or already done.
            if(mImageContainer.getRequestUrl().equals(mUrl)){
                //requisição já concluída
               return;
            } else{
                //ImageLoader sempre que wrapView está direcionando as requisições faça cancel da requisição
                mImageContainer.cancelRequest();
            }
        }
        // Without a loader (before setSpriteUrl) layout passes request nothing.
        if(mImageLoader != null){
            mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    // Volley can answer synchronously from its cache inside get(); during layout
                    // the result is re-posted with isImmediate false so drawables change after the
                    // pass.
                    if(isImmediate && isInLayoutPass){
                        post(() -> this.onResponse(imageContainer, false));
                    } else{
                        // A null bitmap is skipped.
                        if(imageContainer.getBitmap() != null){
                            setPadding(0, 0, 0, 0);
                            setScaleY(1);

                            EmoteView.this.init(imageContainer.getBitmap());
                            EmoteView.this.loadAnimation();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e(TAG, "Falha ao carregar sprite: " + volleyError);
                    // Clearing the container lets the next layout pass or setSpriteUrl retry,
                    // since the early return needs a non-null container.
                    mImageContainer = null;
                }
            }, (frameWidth * mFrameCount), frameHeight);
        }
    }

    /**
     * Geters Seters
     */
    public void setSpriteUrl(String mUrl, int frames, ImageLoader imageLoader) {
        this.mUrl = mUrl;
        this.mFrameCount = frames;
        mImageLoader = imageLoader;

        createLoadAnimation(false);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the container means a reattached view requests again on its next layout.
        if(mImageContainer != null){
            mImageContainer.cancelRequest();

            if(animation != null){
                // The lambda keeps its own reference, so the stop still reaches the animation
                // after the field is nulled below.
                post(animation::stop);
            }

            animation = null;
            mImageContainer = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
