package br.com.obnelia.batepapo.view.components.rootframelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import br.com.obnelia.batepapo.R;

/**
 * Componente pai dos itens universais de tema.
 *
 */
public class RootFrameLayout extends FrameLayout {
    /** Atributos adicionais associados &agrave; view customizada */
    private TypedArray mStyles;

    /**
     * Construtor.
     *
     * @param context objeto com informa&ccedil;&otilde;es sobre o contexto atual da aplica&ccedil;&atilde;o
     */
    public RootFrameLayout(Context context) {
        // Chains to the three-argument constructor, so with no attrs the values still come from
        // ThemeItemDefaultStyle.
        this(context, null, 0);
    }

    /**
     * Construtor.
     *
     * @param context objeto com informa&ccedil;&otilde;es sobre o contexto atual da aplica&ccedil;&atilde;o
     * @param attrs   atributos de configura&ccedil;&atilde;o da <i>ThemeItem</i>
     */
    public RootFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construtor.
     *  @param context  objeto com informa&ccedil;&otilde;es sobre o contexto atual da aplica&ccedil;&atilde;o
     * @param attrs     atributos de configura&ccedil;&atilde;o da <i>ThemeItem</i>
     * @param defStyle  gerenciador de estilo
     */
    public RootFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ThemeItemDefaultStyle supplies values only when defStyle is 0 or is not found in the
        // theme.
        mStyles = context.obtainStyledAttributes(attrs, R.styleable.RootThemeItem, defStyle, R.style.ThemeItemDefaultStyle);
    }

    /**
     * Retorna o array de styles
     */
    public TypedArray getStyles() {
        // Returns the same array on every call, so a caller that recycles it makes it unusable for
        // every later caller.
        return mStyles;
    }
}
