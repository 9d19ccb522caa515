package br.com.obnelia.batepapo.start;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.view.splash.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
