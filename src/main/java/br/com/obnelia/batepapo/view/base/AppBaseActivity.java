package br.com.obnelia.batepapo.view.base;

import androidx.appcompat.widget.Toolbar;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * Base of the app's activities. Screens with a side menu or their own toolbar override the menu
 * and toolbar members; the others keep these defaults.
 */
public abstract class AppBaseActivity extends AbstractUOLActivity {

    /**
     * The toolbar this screen shows, or null when it has none.
     */
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * Whether the side menu is open; screens without one never have it open.
     */
    public boolean isAppMenuOpened() {
        return false;
    }

    /**
     * Closes the side menu, if this screen has one.
     */
    public void closeAppMenu() {
    }
}
