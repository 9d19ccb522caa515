package br.com.obnelia.batepapo.old.view.search;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.old.view.themetree.LevelThemeActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.view.adult.AdultContentWallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A query typed in the action bar searches the stand-in's rooms, themes or users; a room found
 * opens the nick screen (an adult one the wall first), a theme its level; a short query and one
 * that finds nothing show the code's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class SearchTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final AppLauncher launcher = new AppLauncher(null);
    private ActionBarBaseActivity home;

    @Before
    public void startApp() throws Exception {
        AdultContentWallActivity.Companion.setAlreadyAccepted(false);
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        home = (ActionBarBaseActivity) screens.get(screens.size() - 1);
    }

    @After
    public void stop() {
        AdultContentWallActivity.Companion.setAlreadyAccepted(false);
    }

    @Test
    public void roomFoundOpensTheNickScreen() throws Exception {
        Activity results = search("Pol", home.getSearchOptionsPopup().getItemRoomSearch());
        assertTrue(texts(results).toString(), texts(results).contains("Política (1)"));

        assertEquals(CreateNickActivity.class, launcher.tapToOpen(results, "Política (1)").getClass());
    }

    @Test
    public void nothingFoundAndShortQueriesShowTheirMessages() throws Exception {
        Activity results = search("xyzw", home.getSearchOptionsPopup().getItemRoomSearch());
        assertTrue(texts(results).toString(), texts(results).contains(results.getString(R.string.search_room_empty)));

        home.getSearchView().setQuery("Po", true);
        AppLauncher.idle(200);
        assertFalse(home.getSearchOptionsPopup().isShowing());
        assertEquals(home.getString(R.string.search_min_char, 3), ShadowToast.getTextOfLatestToast());
        assertNull(launcher.waitForNextActivity(home, 500));
    }

    @Test
    public void themesOpenTheirLevelAndAdultResultsTheWall() throws Exception {
        Activity themes = search("papo s", home.getSearchOptionsPopup().getItemThemeSearch());
        Activity level = launcher.tapToOpen(themes, "Papo Sério");
        assertEquals(LevelThemeActivity.class, level.getClass());
        assertTrue(texts(level).toString(), texts(level).contains("Política (1)"));

        Activity users = search("carla", home.getSearchOptionsPopup().getItemUserSearch());
        Activity wall = launcher.tapToOpen(users, "Carlao");
        assertEquals(AdultContentWallActivity.class, wall.getClass());
        assertEquals(CreateNickActivity.class, launcher.tapToOpen(wall, wall.getString(R.string.adult_content_wall_accept)).getClass());
    }

    /** Types the query in home's search field and picks the popup's option. */
    private Activity search(String query, View option) throws Exception {
        home.getSearchItem().expandActionView();
        home.getSearchView().setQuery(query, false);
        AppLauncher.idle(200);
        assertTrue(home.getSearchOptionsPopup().isShowing());
        option.performClick();
        Activity results = launcher.open(launcher.waitForNextActivity(home, 3000));
        AppLauncher.idle(1500);
        return results;
    }

    private static List<String> texts(Activity activity) {
        return AppLauncher.visibleTexts(activity.getWindow().getDecorView());
    }
}
