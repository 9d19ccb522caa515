package br.com.obnelia.tools.views.typefacespan;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Typefaces of the library, read from the app assets ("fonts/<font>_<style>.ttf") the first time
 * each is asked for. {@link #initialize(Context)} must run first (the font bootstrap task does it).
 */
public final class FontManager {

    private static FontManager sInstance;

    private static Context sContext;

    private final Map<Font, Map<FontStyle, Typeface>> mFontCache = new EnumMap<>(Font.class);

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized FontManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    public synchronized Typeface getTypeface(Font font, FontStyle style) {
        Map<FontStyle, Typeface> styles = mFontCache.get(font);
        if (styles == null) {
            styles = new EnumMap<>(FontStyle.class);
            mFontCache.put(font, styles);
        }
        Typeface typeface = styles.get(style);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(sContext.getAssets(), font.getAssetPath(style));
            styles.put(style, typeface);
        }
        return typeface;
    }

    public enum FontStyle {
        REGULAR, BOLD, ITALIC, BOLD_ITALIC
    }

    public enum Font {
        UOL("uol");

        private final String mName;

        Font(String name) {
            mName = name;
        }

        String getAssetPath(FontStyle style) {
            return "fonts/" + mName + "_" + style.name().toLowerCase(Locale.US) + ".ttf";
        }
    }
}
