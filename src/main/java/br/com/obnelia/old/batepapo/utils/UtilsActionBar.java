package br.com.obnelia.old.batepapo.utils;

import android.os.Build;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.old.batepapo.utils.font.FontManager;

/**
 * Static helpers that set the support action bar title, styled through FontManager.
 */
public class UtilsActionBar
{
    /**
     * Set a title for the menu action bar, applying the UOL font to the title string
     * 
     * @param title
     *            The title to be set
     * @param activity
     *            The {@link AppCompatActivity} object used to get the {@link ActionBar}
     */
    public static void setTitle(final String title, final AppCompatActivity activity)
    {
        ActionBar actionbar = activity.getSupportActionBar();

        // A null title or missing action bar leaves the bar unchanged.
        if (actionbar != null && title != null)
        {
            actionbar.setDisplayShowTitleEnabled(true);

            // The title is only set above API 6. At or below it, only title display is switched
            // on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_0_1)
            {
                // FontManager is initialised before getInstance() on every call.
                FontManager.initialize(activity);
                actionbar.setTitle(FontManager.getInstance().applyFontUOL(title));
            }
        }
    }

    /**
     * Set a title for the menu action bar, applying the UOL font and the given color to the title string
     * 
     * @param activity
     *            The {@link AppCompatActivity} object used to get the {@link ActionBar}
     * @param title
     *            The title to be set
     * @param textColor
     *            The color of the title
     */
    public static void setTitle(AppCompatActivity activity, final String title, int textColor)
    {
        ActionBar actionbar = activity.getSupportActionBar();

        if (actionbar != null && title != null)
        {
            // Unlike the other overload, this does not call setDisplayShowTitleEnabled, so the
            // title only shows if display is already enabled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_0_1)
            {
                FontManager.initialize(activity);
                actionbar.setTitle(FontManager.getInstance().applyFontUOL(title, textColor));
            }
        }

    }

}
