package br.com.obnelia.batepapo.start;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start as a user runs it: the launcher activity from the manifest, the application, its
 * Koin modules and the splash bootstrap, up to the home screen listing the server's root themes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start(18080);
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void launcherReachesHomeListingRootThemes() throws Exception {
        List<Activity> screens = new AppLauncher(null).launch(15000);

        assertEquals("br.com.obnelia.batepapo.view.splash.SplashActivity", screens.get(0).getClass().getName());
        Activity home = screens.get(screens.size() - 1);
        assertEquals("br.com.obnelia.batepapo.old.view.home.HomePhoneActivity", home.getClass().getName());
        List<String> texts = AppLauncher.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Amizade"));
        assertTrue(texts.toString(), texts.contains("Idade"));
    }
}
