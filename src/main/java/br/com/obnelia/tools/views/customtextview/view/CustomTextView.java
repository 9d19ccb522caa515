package br.com.obnelia.tools.views.customtextview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The views library's name for the font-aware text view; the font logic is the widgets one.
 */
public class CustomTextView extends br.com.obnelia.tools.widgets.textview.CustomTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
