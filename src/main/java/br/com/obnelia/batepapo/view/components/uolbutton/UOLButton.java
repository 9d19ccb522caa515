/*
 * A Button that reads a font path from its first styled attribute and, when one is set, applies a
 * typeface loaded through TypefaceCache from the app's assets.
 */
package br.com.obnelia.batepapo.view.components.uolbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.tools.widgets.textview.TypefaceCache;

public class UOLButton extends Button {

    private String mFontPath;

    public UOLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UOLButton);
        // Index 0 is the first attribute of the UOLButton styleable, and getString gives null when
        // the layout leaves it out, which keeps the default typeface.
        mFontPath = typedArray.getString(0);
        typedArray.recycle();
        setTypeface();
    }

    public UOLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UOLButton);
        mFontPath = typedArray.getString(0);
        typedArray.recycle();
        setTypeface();
    }

    /**
     * No attributes are read here, so mFontPath stays null and setTypeface leaves the typeface
     * unchanged.
     */
    public UOLButton(Context context) {
        super(context);
    }

    public void setTypeface() {

        if (mFontPath != null)
            setTypeface(
                    TypefaceCache.createFromAsset(getContext().getAssets(),
                            mFontPath));
    }
}
