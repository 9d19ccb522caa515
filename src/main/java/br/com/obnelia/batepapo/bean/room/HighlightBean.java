/*
 * Holds a nick and the three colors used to highlight it; the colors are plain ints with no range
 * check and stay 0 until set.
 */
package br.com.obnelia.batepapo.bean.room;

public class HighlightBean {
    private String mNick;
    private int mHighlightedColor;
    private int mHighlightedSelectedColor;
    private int mTextColor;

    public void setNick(String nick) {
        this.mNick = nick;
    }

    public String getNick() {
        return mNick;
    }

    public void setHighlightedColor(int color) {
        this.mHighlightedColor = color;
    }

    public int getHighlightedColor() {
        return mHighlightedColor;
    }

    public void setHighlightedSelectedColor(int color) {
        this.mHighlightedSelectedColor = color;
    }

    public int getHighlightedSelectedColor() {
        return mHighlightedSelectedColor;
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    public int getTextColor() { return mTextColor; }
}
