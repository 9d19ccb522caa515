package br.com.obnelia.batepapo.old.view.nick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * R4 and the join's refusals: the nick config's length and blacklist alerts, and a nick already in
 * the room refused after the check, with the way back to choosing another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class NickRulesTest {

    private final AppLauncher launcher = new AppLauncher(null);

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
    public void nickRulesAndANickInUse() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        RoomChatTest.waitForDna(false);
        Activity level = open(screens.get(screens.size() - 1), "PAPO SÉRIO");
        Intent onboard = launcher.waitForNextActivity(level, 3000);
        if (onboard != null) {
            AppLauncher.tap(launcher.open(onboard), "Pular");
        }
        Activity nick = open(level, "Política (1)");
        assertTrue(enter(nick, "Al").contains("Apelido muito curto"));
        assertTrue(enter(nick, "Administrador").contains("Apelido não permitido"));

        String roomId = ((NodeBean) nick.getIntent().getSerializableExtra("br.com.obnelia.batepapo.EXTRA_ROOM")).getNodeID();
        RoomChatTest.join(roomId, "Bia", new LinkedBlockingQueue<>()).close(1000, null);
        enter(nick, "Bia");
        Activity captcha = launcher.open(launcher.waitForNextActivity(nick, 10000));
        RoomChatTest.solveMulticaptcha(captcha);
        AppLauncher.idle(1500);
        View refusal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppLauncher.visibleTexts(refusal).contains("Este apelido já está em uso nesta sala."));
        AppLauncher.tap(refusal, captcha.getString(R.string.choose_other));
        Intent again = launcher.waitForNextActivity(captcha, 3000);
        assertEquals(CreateNickActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aFullRoomOffersTheLogin() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        RoomChatTest.waitForDna(false);
        Activity level = open(screens.get(screens.size() - 1), "AMIZADE");
        Intent onboard = launcher.waitForNextActivity(level, 3000);
        if (onboard != null) {
            AppLauncher.tap(launcher.open(onboard), "Pular");
        }
        Activity nick = open(level, "Amizade (1)");
        String roomId = ((NodeBean) nick.getIntent().getSerializableExtra("br.com.obnelia.batepapo.EXTRA_ROOM")).getNodeID();
        for (int seat = 32; seat <= 40; seat++) {
            RoomChatTest.join(roomId, "Pessoa" + seat, new LinkedBlockingQueue<>()).close(1000, null);
        }
        enter(nick, "Ana");
        Activity captcha = launcher.open(launcher.waitForNextActivity(nick, 10000));
        RoomChatTest.solveMulticaptcha(captcha);
        AppLauncher.idle(1500);
        boolean loginOffered = false;
        for (Object shown : ((FragmentActivity) captcha).getSupportFragmentManager().getFragments()) {
            loginOffered |= shown instanceof BottomSheetLoginFragment;
        }
        assertTrue(loginOffered);
    }

    /** Types the nick, taps Entrar and gives the texts of the alert that shows, if any. */
    private static List<String> enter(Activity nick, String name) throws InterruptedException {
        ((EditText) nick.findViewById(R.id.create_nick_edittext)).setText(name);
        AppLauncher.tap(nick, "Entrar");
        AppLauncher.idle(300);
        Dialog alert = ShadowDialog.getLatestDialog();
        List<String> texts = alert == null ? List.of() : AppLauncher.visibleTexts(alert.getWindow().getDecorView());
        if (alert != null) {
            alert.dismiss();
        }
        return texts;
    }

    private Activity open(Activity from, String text) throws Exception {
        AppLauncher.tap(from, text);
        Intent next = launcher.waitForNextActivity(from, 5000);
        assertNotNull("nothing opened from " + text, next);
        Activity opened = launcher.open(next);
        AppLauncher.idle(1500);
        return opened;
    }
}
