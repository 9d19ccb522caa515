package br.com.obnelia.old.batepapo.bean.room;

/**
 * Classe de dados para informação referente à personalização do nick de um
 * usuário.
 *
 */
public class HighlightBean {

    /**
     * Only a data holder: it pairs a nick with three int color values and applies no checks, so
     * any int is accepted and unset colors stay 0. The text color, highlighted color and
     * highlighted-selected color are independent fields, and none is derived from another.
     */
    public String mNick;
    public int mTextColor;
    public int mHighlightedColor;
    public int mHighlightedSelectedColor;

    public int getHighlightedColor() {
        return mHighlightedColor;
    }

    public int getHighlightedSelectedColor() {
        return mHighlightedSelectedColor;
    }

    public String getNick() {
        return mNick;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setHighlightedColor(int highlightedColor) {
        mHighlightedColor = highlightedColor;
    }

    public void setHighlightedSelectedColor(int highlightedSelectedColor) {
        mHighlightedSelectedColor = highlightedSelectedColor;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }
}
