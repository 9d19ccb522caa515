package br.com.obnelia.batepapo.utils;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import br.com.obnelia.batepapo.utils.font.FontManager;

/**
 * Classe utilitária para a ActionBar.
 */
public class UtilsActionBar {

    /**
     * Atualiza o título da ActionBar com a fonte especifica do UOL.
     *
     * @param title    Novo texto a ser inserido no título da ActionBar.
     * @param activity Activity contendo a ActionBar a ser alterada.
     */
    public static void setTitle(final String title, final AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null && title != null) {
            // On API 16 and 18 the title is set without the custom font. Other versions go through
            // FontManager, which is initialized on every call before getInstance. Nothing happens
            // when there is no action bar or the title is null.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                actionBar.setTitle(title);
            } else {
                FontManager.initialize(activity);
                actionBar.setTitle(FontManager.getInstance().applyFontUOL(title));
            }
        }
    }

    /**
     * Atualiza o título da ActionBar com a fonte especifica do UOL.
     *
     * @param activity Activity contendo a ActionBar a ser alterada.
     * @param title    Novo texto a ser inserido no título da ActionBar.
     * @param typeFace Tipo da FONT a ser aplicada.
     */
    public static void setTitle(final AppCompatActivity activity, final String title, final int typeFace) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null && title != null) {
            // Same version rule as the other overload; typeFace is passed on to FontManager.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                actionBar.setTitle(title);
            } else {
                FontManager.initialize(activity);
                actionBar.setTitle(FontManager.getInstance().applyFontUOL(title, typeFace));
            }
        }
    }

}
