/*
 * Callback that receives the Emoticon chosen for selection.
 */
package br.com.obnelia.old.batepapo.view.emoticon;

public interface EmoticonClickListener {

    public void emoticonSelected(Emoticon emoticon);

}
