package br.com.obnelia.tools.views.customtoast.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * Toasts of the views library: a plain text toast, or one whose text is set in a font of the
 * library's FontManager.
 */
public final class CustomToast {

    private CustomToast() {
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int textResId, int duration, FontManager.Font font, FontManager.FontStyle style) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xDD, 0x21, 0x21, 0x21));
        background.setCornerRadius(16 * density);

        TextView textView = new TextView(context);
        textView.setText(textResId);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(FontManager.getInstance().getTypeface(font, style));
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(background);

        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.show();
    }
}
