/*
 * Loads four Roboto typefaces (regular, bold, italic and bold-italic) from the app's assets once,
 * caches them by font and style, and wraps text in spans that use the regular face. initialize
 * must be called with a Context before the first getInstance, because the constructor reads the
 * assets through that stored context. Only the first initialize call takes effect, and the context
 * is held weakly.
 */
package br.com.obnelia.batepapo.utils.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import br.com.obnelia.batepapo.view.room.CustomTypefaceSpan;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class FontManager {

    public enum Font {

        ROBOTO
    }

    public enum FontStyle {
        REGULAR,
        BOLD,
        ITALIC,
        BOLD_ITALIC
    }

    private static final String ROBOTO_REGULAR_PATH = "fonts/roboto.ttf";
    private static final String ROBOTO_BOLD_PATH = "fonts/roboto_bold.ttf";
    private static final String ROBOTO_ITALIC_PATH = "fonts/roboto_italic.ttf";
    private static final String ROBOTO_BOLD_ITALIC_PATH = "fonts/roboto_bold_italic.ttf";

    /**
     * Set only by the first initialize call; later calls leave it unchanged.
     */
    private static WeakReference<Context> sContext;
    private static FontManager sInstance;

    /**
     * Outer key is the font and inner key is the style; filled in the constructor and never
     * changed afterwards.
     */
    private final Map<Font, Map<FontStyle, Typeface>> mFontCache;

    private FontManager() {

        this.mFontCache = new HashMap<>();

        final AssetManager am = sContext.get().getAssets();
        final Map<FontStyle, Typeface> regularFont = new HashMap<>();
        regularFont.put(FontStyle.REGULAR, Typeface.createFromAsset(am, ROBOTO_REGULAR_PATH));
        regularFont.put(FontStyle.BOLD, Typeface.createFromAsset(am, ROBOTO_BOLD_PATH));
        regularFont.put(FontStyle.ITALIC, Typeface.createFromAsset(am, ROBOTO_ITALIC_PATH));
        regularFont.put(FontStyle.BOLD_ITALIC, Typeface.createFromAsset(am, ROBOTO_BOLD_ITALIC_PATH));
        this.mFontCache.put(Font.ROBOTO, regularFont);
    }

    public static synchronized void initialize(final Context context) {

        if (sContext == null) {
            sContext = new WeakReference<>(context);
        }
    }

    /**
     * Synchronized, so the assets are loaded at most once even when called from several threads.
     */
    public static synchronized FontManager getInstance() {

        if (sInstance == null) {
            sInstance = new FontManager();
        }

        return sInstance;
    }

    /**
     * Returns null when the font has no cached styles or the style is missing from them.
     */
    public final Typeface getTypeface(final Font font, final FontStyle fontStyle) {

        final Map<FontStyle, Typeface> styles = this.mFontCache.get(font);

        if (styles != null) {
            return styles.get(fontStyle);
        }

        return null;
    }

    /**
     * Span runs over the whole text in black; for "Hi" it covers 0..2, and INCLUSIVE_EXCLUSIVE
     * makes text inserted at index 0 take the span while text appended at the end does not.
     */
    public final SpannableStringBuilder applyFontUOL(final String text) {

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);

        final Typeface typefaceRegular = this.getTypeface(Font.ROBOTO, FontStyle.REGULAR);

        builder.setSpan(new CustomTypefaceSpan(typefaceRegular, Color.BLACK), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Same as the one-argument version but with the caller's color instead of black.
     */
    public final SpannableStringBuilder applyFontUOL(final String text, final int color) {

        final SpannableStringBuilder builder = new SpannableStringBuilder(text);

        final Typeface typefaceRegular = this.getTypeface(Font.ROBOTO, FontStyle.REGULAR);

        builder.setSpan(new CustomTypefaceSpan(typefaceRegular, color), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
