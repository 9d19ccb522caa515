package br.com.obnelia.tools.base.controller;

import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

/**
 * What the app tells the library about its screens: the splash, the drawer and the toolbar.
 */
public interface ApplicationConfigurator {

    Class<?> getSplashActivityClass();

    int getNavigationViewId();

    void onResume(AbstractUOLActivity activity);

    void onPause();

    void onDestroy();

    void updateHeader();

    int getMenuLayout();

    void onDrawerOpened();

    boolean onDrawerMenuItemClick(MenuItem item, AbstractUOLActivity activity);

    void selectDrawerMenuItem(Class<?> clazz, AbstractUOLActivity activity, NavigationView navigationView);

    void configToolbar(Menu menu, AbstractUOLActivity activity);

    void configNavigationView(NavigationView navigationView, AbstractUOLActivity activity);

    void updateOptionsMenu(Menu menu);

    void initializeExpandableMenu(NavigationView navigationView, AbstractUOLActivity activity);

    /**
     * @return names of activities whose stop counts as the app going to background.
     */
    List<String> getActivitiesToConsiderBackground();
}
