package br.com.obnelia.batepapo.old.view.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.menu.MenuTest;
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity;
import br.com.obnelia.batepapo.start.StandInServerRule;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings keep what the user sets across a restart of the app; change nick opens the nick
 * screen; logout, shown only to a subscriber, hands on to the login web view's logout flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class ConfigTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void settingsAreKeptAcrossARestart() throws Exception {
        Activity settings = openSettings(new AppLauncher(null));
        boolean images = checkbox(settings, R.id.config_image_checkbox).isChecked();
        boolean saveNick = checkbox(settings, R.id.config_save_nickname_checkbox).isChecked();
        AppLauncher.tap(settings, "Mostrar imagens");
        AppLauncher.tap(settings, "Salvar apelido");

        AppLauncher restarted = new AppLauncher(null);
        Activity again = openSettings(restarted);
        assertEquals(!images, checkbox(again, R.id.config_image_checkbox).isChecked());
        assertEquals(!saveNick, checkbox(again, R.id.config_save_nickname_checkbox).isChecked());

        AppLauncher.tap(again, "Apelido para pessoas por perto");
        Intent nick = restarted.waitForNextActivity(again, 3000);
        assertEquals(CreateNickActivity.class.getName(), nick.getComponent().getClassName());
        assertTrue(nick.getBooleanExtra("br.com.obnelia.batepapo.EXTRA_CHANGE_NICK", false));
    }

    @Test
    public void logoutIsHiddenWithoutLoginAndHandsOnToTheLogoutFlow() throws Exception {
        AppLauncher launcher = new AppLauncher(null);
        Activity settings = openSettings(launcher);
        View logout = settings.findViewById(R.id.config_logout_button);
        assertTrue(!logout.isShown());

        logout.performClick();
        Intent next = launcher.waitForNextActivity(settings, 3000);
        assertEquals(LoginWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginWebviewActivity.LoginFlow.LOGOUT_FLOW, next.getSerializableExtra("ARG_LOGIN_FLOW"));
        assertNotEquals(null, launcher.open(next));
    }

    private static Activity openSettings(AppLauncher launcher) throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        ActionBarBaseActivity home = (ActionBarBaseActivity) screens.get(screens.size() - 1);
        MenuTest.openMenu(home);
        Activity settings = launcher.tapToOpen(home, "Configurações");
        assertEquals(ConfigActivity.class, settings.getClass());
        return settings;
    }

    private static CheckBox checkbox(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
