package br.com.obnelia.old.batepapo.utils.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import br.com.obnelia.old.batepapo.view.room.CustomTypefaceSpan;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe utilizada para gerenciar os tipos de letras disponíveis para o aplicativo.
 */
public final class FontManager {

    public static final String ROBOTO_REGULAR_PATH = "fonts/roboto.ttf";
    public static final String ROBOTO_BOLD_PATH = "fonts/roboto_bold.ttf";
    public static final String ROBOTO_ITALIC_PATH = "fonts/roboto_italic.ttf";
    public static final String ROBOTO_BOLD_ITALIC_PATH = "fonts/roboto_bold_italic.ttf";

    /**
     * Created lazily by getInstance(); construction loads all four Roboto files from assets once,
     * so later lookups never touch assets.
     */
    public static FontManager sInstance;

    /**
     * Only the first initialize() call sets this. The constructor dereferences sContext.get(), so
     * initialize() must run, with its context still reachable, before the first getInstance().
     */
    public static WeakReference<Context> sContext;

    /**
     * Font to style to Typeface. Only Font.ROBOTO is filled, with all four styles.
     */
    public final Map<Font, Map<FontStyle, Typeface>> mFontCache;

    // Requer que initialize() tenha sido chamado antes.
    public FontManager() {
        mFontCache = new HashMap<>();

        // Carrega os tipos de letras disponíveis.
        AssetManager am = sContext.get().getAssets();
        Map<FontStyle, Typeface> robotoMap = new HashMap<>();
        robotoMap.put(FontStyle.REGULAR, Typeface.createFromAsset(am, ROBOTO_REGULAR_PATH));
        robotoMap.put(FontStyle.BOLD, Typeface.createFromAsset(am, ROBOTO_BOLD_PATH));
        robotoMap.put(FontStyle.ITALIC, Typeface.createFromAsset(am, ROBOTO_ITALIC_PATH));
        robotoMap.put(FontStyle.BOLD_ITALIC, Typeface.createFromAsset(am, ROBOTO_BOLD_ITALIC_PATH));
        mFontCache.put(Font.ROBOTO, robotoMap);
    }

    /**
     * Obtém a instância da classe.
     *
     * @return A instância da classe.
     */
    public static synchronized FontManager getInstance() {
        // Synchronized so concurrent first calls build only one instance.
        if(sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    /**
     * Inicializa a classe com o contexto.
     *
     * @param context O contexto.
     */
    public static synchronized void initialize(Context context) {
        // Later calls are ignored, even with a different context.
        if(sContext == null) {
            sContext = new WeakReference<>(context);
        }
    }

    /**
     * Aplica a fonte padrão do aplicativo ao texto passado por parâmetro.
     *
     * @param text O texto.
     * @return O texto aplicado com a fonte padrão.
     */
    public SpannableStringBuilder applyFontUOL(String text) {
        CustomTypefaceSpan typefaceSpan;

        // Constrói a String customizada.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        Typeface typeface = getTypeface(Font.ROBOTO, FontStyle.REGULAR);
        typefaceSpan = new CustomTypefaceSpan(typeface, Color.BLACK);
        // The span covers the whole text. With INCLUSIVE_EXCLUSIVE, text inserted at the start
        // picks up the span and text appended at the end does not. Empty text gives a 0..0 span.
        spannableString.setSpan(typefaceSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Obtém o tipo de letra de acordo com o estilo passado por parâmetro.
     *
     * @param font O tipo do fonte.
     * @param style O estilo.
     * @return O tipo de fonte.
     */
    public Typeface getTypeface(Font font, FontStyle style) {
        Map<FontStyle, Typeface> mapTypefaces;

        Typeface typeface = null;

        // Returns null when the font or style is not cached. Callers pass that null on to the span
        // or paint.
        mapTypefaces = mFontCache.get(font);
        if(mapTypefaces != null) {
            typeface = mapTypefaces.get(style);
        }

        return typeface;
    }

    /**
     * Aplica a fonte padrão do aplicativo ao texto passado por parâmetro.
     *
     * @param text O texto.
     * @param color A cor da fonte.
     * @return O texto aplicado com a fonte padrão.
     */
    public SpannableStringBuilder applyFontUOL(String text, int color) {
        CustomTypefaceSpan typefaceSpan;

        // Constrói a String customizada.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        Typeface typeface = getTypeface(Font.ROBOTO, FontStyle.REGULAR);
        // Same as the one-argument overload, which uses Color.BLACK, but with the caller's color.
        typefaceSpan = new CustomTypefaceSpan(typeface, color);
        spannableString.setSpan(typefaceSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Tipos de estilos de fonte.
     */
    public enum FontStyle {
        REGULAR,
        BOLD,
        ITALIC,
        BOLD_ITALIC
    }

    /**
     * Tipos de fontes.
     */
    public enum Font {
        ROBOTO
    }
}
