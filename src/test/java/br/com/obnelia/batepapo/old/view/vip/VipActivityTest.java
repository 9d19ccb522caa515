package br.com.obnelia.batepapo.old.view.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.WebLogin;
import stub.server.AuthService;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A2: a subscriber (made one by the test) creates a VIP nick in the VIP area: a nick shorter than
 * the config's minimum is refused first; the VIP service keeps it, and the area and the nick
 * screen's VIP tab (before a room) show it. A description saved from the area shows there too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class VipActivityTest {

    private final AppLauncher launcher = new AppLauncher(null);
    private Activity home;

    @Before
    public void startServer() throws Exception {
        StandInServer.start(18080);
    }

    @After
    public void stop() {
        StandInServer.stop();
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void subscriberCreatesAVipNickThatTheAreaShows() throws Exception {
        VipActivity vip = openVipArea();
        vip.getBind().vipActivityNick.performClick();
        Intent nickIntent = launcher.waitForNextActivity(vip, 3000);
        Activity nick = launcher.open(nickIntent);
        AppLauncher.idle(1000);
        EditText field = editText(nick.getWindow().getDecorView());
        field.setText("x");
        typingPause();
        List<String> shown = AppLauncher.visibleTexts(nick.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(nick.getString(R.string.vipNickValidation_min_error, 3)));

        field.setText("Bruno VIP");
        typingPause();
        AppLauncher.tap(nick, "Salvar");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(2000);
        assertTrue(nick.isFinishing());

        shadowOf(vip).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        AppLauncher.idle(500);
        assertEquals("Bruno VIP", vip.getBind().vipActivityNick.getText().toString());

        AppLauncher.tap(home, "PAPO SÉRIO");
        Activity level = launcher.open(launcher.waitForNextActivity(home, 3000));
        AppLauncher.idle(1500);
        WebLogin.tapRow(level.getWindow().getDecorView(), "Política (1)");
        Activity nickScreen = launcher.open(launcher.waitForNextActivity(level, 3000));
        AppLauncher.idle(1500);
        assertTrue(AppLauncher.visibleTexts(nickScreen.getWindow().getDecorView()).contains("Bruno VIP"));
    }

    @Test
    public void subscriberSavesADescriptionThatTheAreaShows() throws Exception {
        VipActivity vip = openVipArea();
        AppLauncher.tap(vip, "Sobre mim");
        Intent editIntent = launcher.waitForNextActivity(vip, 3000);
        Activity edit = launcher.open(editIntent);
        AppLauncher.idle(1000);
        editText(edit.getWindow().getDecorView()).setText("Gosto de música");
        AppLauncher.tap(edit, "Salvar");
        AppLauncher.idle(2000);
        assertTrue(edit.isFinishing());

        shadowOf(vip).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppLauncher.idle(500);
        assertTrue(AppLauncher.visibleTexts(vip.getWindow().getDecorView()).contains("Gosto de música"));
    }

    /** Logs in a subscriber that the test made and opens the VIP area from the menu. */
    private VipActivity openVipArea() throws Exception {
        AuthService.makeSubscriber("bruno");
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        home = screens.get(screens.size() - 1);
        WebLogin.logIn(WebLogin.openFromMenu(launcher, home, "Entrar como assinante"), "bruno", "bruno-senha");
        VipActivity vip = (VipActivity) WebLogin.openFromMenu(launcher, home, "Área VIP");
        AppLauncher.idle(1000);
        return vip;
    }

    /** The screen checks a nick a second after typing stops. */
    private static void typingPause() throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppLauncher.idle(1500);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
