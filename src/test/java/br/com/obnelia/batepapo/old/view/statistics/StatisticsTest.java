package br.com.obnelia.batepapo.old.view.statistics;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;

import static org.junit.Assert.assertEquals;

/** Home shows the users, rooms and seats the stand-in counts over themes.json. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class StatisticsTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void homeShowsTheCountedStatistics() throws Exception {
        List<Activity> screens = new AppLauncher(null).launch(15000, HomePhoneActivity.class);
        List<String> texts = AppLauncher.visibleTexts(screens.get(screens.size() - 1).getWindow().getDecorView());

        int users = texts.indexOf("Usuários");
        // 389 users in 19 rooms of 50 seats each, but Adultos (1) with 60.
        assertEquals(texts.toString(), List.of("Usuários", "389", "Salas", "19", "Lugares", "960"), texts.subList(users, users + 6));
    }
}
