package br.com.obnelia.tools.widgets.textview;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces read from the app assets, each path loaded once and shared by every view that names it.
 */
public final class TypefaceCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceCache() {
    }

    /**
     * Returns the typeface of the asset at the given path (e.g. "fonts/roboto_bold.ttf"); a path
     * that no asset holds throws, as Typeface.createFromAsset does.
     */
    public static Typeface createFromAsset(AssetManager assets, String path) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(assets, path);
                CACHE.put(path, typeface);
            }
            return typeface;
        }
    }
}
