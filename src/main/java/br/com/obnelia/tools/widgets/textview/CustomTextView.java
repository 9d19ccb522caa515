package br.com.obnelia.tools.widgets.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.obnelia.tools.views.R;

/**
 * A TextView whose font comes from the textFontPath attribute (an asset path such as
 * "fonts/roboto_bold.ttf"), loaded through TypefaceCache. Without the attribute the theme's font
 * is kept.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontPath = styles.getString(R.styleable.CustomTextView_textFontPath);
        styles.recycle();
        if (fontPath != null) {
            // The text style of the layout (bold, italic) is kept on top of the asset font.
            Typeface current = getTypeface();
            setTypeface(TypefaceCache.createFromAsset(context.getAssets(), fontPath),
                    current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }
}
