/*
 * Adapts the app to the shared base library's application-configuration interface, mostly with
 * members that do nothing. Only the splash screen is supplied: getSplashActivityClass hands back
 * the app's own SplashActivity class. Every lifecycle, drawer, toolbar and menu callback has an
 * empty body, and every Boolean, resource or list result is false, zero or empty.
 */
package br.com.obnelia.batepapo.controller

import android.view.Menu
import android.view.MenuItem
import br.com.obnelia.batepapo.view.splash.SplashActivity
import br.com.obnelia.tools.base.controller.ApplicationConfigurator
import br.com.obnelia.tools.base.view.AbstractUOLActivity
import com.google.android.material.navigation.NavigationView

class AppConfigurator : ApplicationConfigurator {
    override fun getSplashActivityClass(): Class<*> {
        return SplashActivity::class.java
    }

    override fun getNavigationViewId(): Int {
        // Zero is never a valid Android resource ID, so this reports that there is no navigation
        // view.
        return 0
    }

    override fun onResume(activity: AbstractUOLActivity?) {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun updateHeader() {
    }

    override fun getMenuLayout(): Int {
        return 0
    }

    override fun onDrawerOpened() {
    }

    override fun onDrawerMenuItemClick(item: MenuItem?, activity: AbstractUOLActivity?): Boolean {
        // Returning false means this configurator never handles a drawer item click.
        return false
    }

    override fun selectDrawerMenuItem(
        clazz: Class<*>?,
        activity: AbstractUOLActivity?,
        navigationView: NavigationView?
    ) {
    }

    override fun configToolbar(menu: Menu?, activity: AbstractUOLActivity?) {
    }

    override fun configNavigationView(
        navigationView: NavigationView?,
        activity: AbstractUOLActivity?
    ) {
    }

    override fun updateOptionsMenu(menu: Menu?) {
    }

    override fun initializeExpandableMenu(
        navigationView: NavigationView?,
        activity: AbstractUOLActivity?
    ) {
    }

    override fun getActivitiesToConsiderBackground(): List<String> {
        // A new empty list on each call, so no activity names are reported.
        return ArrayList<String>()
    }
}
