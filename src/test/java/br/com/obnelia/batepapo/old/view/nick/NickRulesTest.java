package br.com.obnelia.batepapo.old.view.nick;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The nick rules and the join's refusals: the nick config's length and blacklist alerts, and a nick already in
 * the room refused after the check, with the way back to choosing another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class NickRulesTest {

    private final RoomChatTest rooms = new RoomChatTest();

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void nickRulesAndANickInUse() throws Exception {
        Activity nick = rooms.nickScreen(rooms.home(), "PAPO SÉRIO", "Política (1)");
        assertTrue(enter(nick, "Al").contains("Apelido muito curto"));
        assertTrue(enter(nick, "Administrador").contains("Apelido não permitido"));

        String roomId = ((NodeBean) nick.getIntent().getSerializableExtra("br.com.obnelia.batepapo.EXTRA_ROOM")).getNodeID();
        RoomChatTest.join(roomId, "Bia", new LinkedBlockingQueue<>()).close(1000, null);
        Activity captcha = rooms.check(nick, "Bia");
        RoomChatTest.solveMulticaptcha(captcha);
        AppLauncher.idle(1500);
        View refusal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppLauncher.visibleTexts(refusal).contains("Este apelido já está em uso nesta sala."));
        AppLauncher.tap(refusal, captcha.getString(R.string.choose_other));
        assertNotNull(rooms.launcher.waitForNextActivity(captcha, CreateNickActivity.class, 3000));
    }

    @Test
    public void aFullRoomOffersTheLogin() throws Exception {
        Activity nick = rooms.nickScreen(rooms.home(), "AMIZADE", "Amizade (1)");
        String roomId = ((NodeBean) nick.getIntent().getSerializableExtra("br.com.obnelia.batepapo.EXTRA_ROOM")).getNodeID();
        for (int seat = 32; seat <= 40; seat++) {
            RoomChatTest.join(roomId, "Pessoa" + seat, new LinkedBlockingQueue<>()).close(1000, null);
        }
        Activity captcha = rooms.check(nick, "Ana");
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
}
