/*
 * Frame layout that, when built, obtains the RootThemeItem styled attributes with
 * ThemeItemDefaultStyle as default and keeps the resulting TypedArray so callers can read it
 * through getStyles.
 */
package br.com.obnelia.old.batepapo.view.components.rootframelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import br.com.obnelia.old.batepapo.R;

public class RootFrameLayout extends FrameLayout {

    public TypedArray mStyles;

    public RootFrameLayout(Context context) {
		this(context, null, 0);
	}

    public TypedArray getStyles() {
        return mStyles;
    }

    public RootFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RootFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both shorter constructors pass defStyle 0, so values come only from the XML attributes
        // and then from the ThemeItemDefaultStyle resource.
        mStyles = context.obtainStyledAttributes(attrs, R.styleable.RootThemeItem, defStyle, R.style.ThemeItemDefaultStyle);
    }
}
