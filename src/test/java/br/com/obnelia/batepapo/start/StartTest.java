package br.com.obnelia.batepapo.start;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.view.ConnectionLostActivity;
import br.com.obnelia.batepapo.view.splash.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher runs the launch chain and opens home, listing the stand-in's root themes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class StartTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void launcherOpensHomeWithRootThemes() throws Exception {
        List<Activity> screens = new AppLauncher(null).launch(15000, HomePhoneActivity.class);

        assertEquals(SplashActivity.class, screens.get(0).getClass());
        Activity home = screens.get(screens.size() - 1);
        assertEquals(HomePhoneActivity.class, home.getClass());
        List<String> texts = AppLauncher.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("AMIZADE") && texts.contains("CIDADES E REGIÕES"));
    }

    /** Back from another screen of the app, which never left the foreground, no splash opens. */
    @Test
    public void backFromAnotherScreenOfTheAppOpensNoSplash() {
        ActivityController<ConnectionLostActivity> first = Robolectric.buildActivity(ConnectionLostActivity.class).setup();
        first.pause();
        ActivityController<ConnectionLostActivity> next = Robolectric.buildActivity(ConnectionLostActivity.class).setup();
        first.stop();
        next.pause();
        first.restart().resume();
        // The app's own redirect of an unbooted start is left aside: only this screen's splash counts.
        for (Intent started; (started = shadowOf(first.get()).getNextStartedActivity()) != null; ) {
            assertFalse(started.hasExtra("backingFromBackground"));
        }
    }
}
