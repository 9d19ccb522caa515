/*
 * Holds an emoticon's name and drawable resource id, and turns that id into a Drawable through a
 * Context that the caller passes in.
 */
package br.com.obnelia.batepapo.view.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Work with information about emoticons
 */

public class Emoticon {

    private String mName = null;
    /**
     * -1 means no resource has been set; loadEmoticonsFromResources also gets -1 back from the
     * typed array when an entry is not a resource.
     */
    private int mResourceId = -1;


    public String getName() {
        return mName;
    }


    public void setName(String name) {
        mName = name;
    }


    public Drawable getDrawable(Context context) {
        return context.getResources().getDrawable( mResourceId );
    }


    public int getResourceId() {
        return mResourceId;
    }


    public void setResourceId(int id) {
        mResourceId = id;
    }
}
