/*
 * Pairs an emoticon name with a drawable resource id and loads the drawable through the given
 * context's resources; the id stays -1 until it is set.
 */
package br.com.obnelia.old.batepapo.view.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Emoticon {

    public String mName = null;
    public int mResourceId = -1;

    public Drawable getDrawable(Context context) {
        return context.getResources().getDrawable(mResourceId);
    }

    public String getName() {
        return mName;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setResourceId(int resourceId) {
        this.mResourceId = resourceId;
    }

}
