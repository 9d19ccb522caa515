/*
 * Button that reads an optional textFontPath attribute in its attribute-taking constructors and,
 * when that attribute is present, applies the typeface that TypefaceCache loads from that asset
 * path. The context-only constructor reads nothing, so the default typeface stays until mFontPath
 * is set and setTypeface is called.
 */
package br.com.obnelia.old.batepapo.view.components.uolbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.obnelia.old.batepapo.R;
import br.com.obnelia.tools.widgets.textview.TypefaceCache;

public class UOLButton extends Button {

    public String mFontPath;

    public UOLButton(Context context) {
		super(context);
	}

    public void setTypeface() {
        if (mFontPath != null) {
            setTypeface(TypefaceCache.createFromAsset(getContext().getAssets(), mFontPath));
        }
    }

    public UOLButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.UOLButton);

        mFontPath = styles.getString(R.styleable.UOLButton_textFontPath);

        styles.recycle();

        setTypeface();
    }

    public UOLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // defStyle is not passed here, so the font path comes only from the XML attributes.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.UOLButton);

        mFontPath = styles.getString(R.styleable.UOLButton_textFontPath);

        styles.recycle();

        setTypeface();
    }
}
