package br.com.obnelia.tools.communication;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * Loads remote images into Volley image views through one shared request queue and memory cache,
 * created from the first view's application context.
 */
public final class UOLComm {

    private static UOLComm sInstance;

    private ImageLoader mImageLoader;

    private UOLComm() {
    }

    public static synchronized UOLComm getInstance() {
        if (sInstance == null) {
            sInstance = new UOLComm();
        }
        return sInstance;
    }

    /**
     * Downloads url (or takes it from the cache) and shows it in imageView.
     */
    public synchronized void loadImage(String url, NetworkImageView imageView) {
        if (mImageLoader == null) {
            Context context = imageView.getContext().getApplicationContext();
            RequestQueue queue = Volley.newRequestQueue(context);
            mImageLoader = new ImageLoader(queue, new LruBitmapCache());
        }
        imageView.setImageUrl(url, mImageLoader);
    }
}
