package br.com.obnelia.batepapo.old.view.browser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.components.banner.LegalBanner;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.menu.MenuTest;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legal banner at the foot of home's list and of a theme's level (LegalBannerFragment) and
 * the menu's terms of use open the in-app browser on the pages the remote config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class BrowserTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final AppLauncher launcher = new AppLauncher(null);
    private ActionBarBaseActivity home;
    private String base;

    @Before
    public void startApp() throws Exception {
        base = StandInServer.baseUrl();
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        home = (ActionBarBaseActivity) screens.get(screens.size() - 1);
    }

    @Test
    public void legalBannerAndTermsOpenTheirPages() throws Exception {
        View banner = find(home.getWindow().getDecorView(), LegalBanner.class);
        assertTrue(banner.isShown());
        banner.performClick();
        Activity legal = launcher.open(launcher.waitForNextActivity(home, 3000));
        assertEquals(BrowserActivity.class, legal.getClass());
        assertEquals(base + "/legal/#chat?skin=mobile", loadedUrl(legal));

        Activity level = launcher.tapToOpen(home, "PAPO SÉRIO");
        find(level.getWindow().getDecorView(), LegalBanner.class).performClick();
        assertEquals(base + "/legal/#chat?skin=mobile", loadedUrl(launcher.open(launcher.waitForNextActivity(level, 3000))));

        MenuTest.openMenu(home);
        Activity terms = launcher.tapToOpen(home, "Termos de uso");
        assertTrue(AppLauncher.visibleTexts(terms.getWindow().getDecorView()).contains("Termos de uso"));
        assertEquals(base + "/termos/", loadedUrl(terms));
    }

    private static String loadedUrl(Activity browser) {
        return shadowOf((WebView) find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
