package br.com.obnelia.batepapo.old.view.themetree;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.view.adult.AdultContentWallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Home lists the root themes with the remote config's aliases; a theme opens its level with
 * the blacklisted rooms left out; an adult theme opens the wall first, and its answer is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class ThemeTreeTest {

    private final AppLauncher launcher = new AppLauncher(null);

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void themesOpenTheirLevelsWithAliasesBlacklistAndAdultWall() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        Activity home = screens.get(screens.size() - 1);
        List<String> homeTexts = texts(home);
        assertTrue(homeTexts.toString(), homeTexts.contains("PAQUERA"));
        assertFalse(homeTexts.contains("NAMORO E PAQUERA"));

        Activity level = launcher.tapToOpen(home, "PAPO SÉRIO");
        assertEquals(LevelThemeActivity.class, level.getClass());
        List<String> rooms = texts(level);
        assertTrue(rooms.toString(), rooms.contains("Política (1)"));
        assertFalse(rooms.contains("Sala de teste (1)"));

        Activity wall = launcher.tapToOpen(home, "ADULTOS");
        assertEquals(AdultContentWallActivity.class, wall.getClass());
        Activity adultLevel = launcher.tapToOpen(wall, wall.getString(R.string.adult_content_wall_accept));
        assertEquals(LevelThemeActivity.class, adultLevel.getClass());
        Activity afterRoom = launcher.tapToOpen(adultLevel, "Adultos (1)");
        assertNotEquals(AdultContentWallActivity.class, afterRoom.getClass());
    }

    private static List<String> texts(Activity activity) {
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }
}
