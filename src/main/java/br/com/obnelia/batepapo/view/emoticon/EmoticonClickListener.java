/*
 * Callback that EmoticonsGridAdapter calls with the Emoticon whose grid cell was clicked.
 */
package br.com.obnelia.batepapo.view.emoticon;

public interface EmoticonClickListener {
    void emoticonSelected(Emoticon emoticonItem);
}
