package br.com.obnelia.batepapo.old.view.captcha;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.audio.AudioPlayer;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.batepapo.start.StandInServerRule;
import okhttp3.WebSocket;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With reCAPTCHA off in the config: the image captcha (a wrong answer refused, a new image, the
 * right one joins), then a suspended session revalidated through the same captcha.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class ImageCaptchaTest {

    private final RoomChatTest rooms = new RoomChatTest();

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void imageCaptchaJoinsAndRevalidatesASuspendedSession() throws Exception {
        Activity home = rooms.home();
        AppSingleton.Companion.getInstance().getRemoteConfigBean().getRecaptchaConfigBean().setEnabled(false);
        Activity captcha = rooms.check(rooms.nickScreen(home, "PAPO SÉRIO", "Política (1)"), "Ana");
        answer(captcha, "errado");
        View refusal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppLauncher.visibleTexts(refusal).toString(), AppLauncher.visibleTexts(refusal).contains("Código de segurança incorreto."));
        AppLauncher.tap(refusal, captcha.getString(R.string.confirm_button));
        AppLauncher.idle(1500);
        // The captcha's audio: the wav of the token shown, from the config's bp-turing-media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        captcha.findViewById(R.id.captcha_listen_button).performClick();
        AppLauncher.idle(300);
        Field player = AudioPlayer.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        MediaPlayer playing = (MediaPlayer) player.get(AudioPlayer.Companion.getInstance());
        assertTrue(playing.isPlaying());
        assertEquals(DataSource.toDataSource(StandInServer.baseUrl() + "/captcha/" + token(captcha) + ".wav"), shadowOf(playing).getDataSource());
        answer(captcha, null);
        RoomActivity room = (RoomActivity) rooms.launcher.open(rooms.launcher.waitForNextActivity(captcha, 10000));

        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        WebSocket biaSocket = RoomChatTest.join(roomId, "Bia", bia);
        StandInServer.rooms().suspend("Ana");
        AppLauncher.idle(1000);
        AppLauncher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.revalidate_authenticate_button));
        Activity revalidate = rooms.launcher.open(rooms.launcher.waitForNextActivity(room, captcha.getClass(), 5000));
        answer(revalidate, null);
        assertTrue(revalidate.isFinishing());
        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("de volta");
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(RoomChatTest.next(bia, "de volta").contains("\"nick\":\"Ana\""));
        biaSocket.close(1000, null);
    }

    /** Waits for the captcha image, types the answer (null: the one the image shows) and enters. */
    private static void answer(Activity captcha, String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!captcha.findViewById(R.id.captcha_enter_button).isShown() && System.currentTimeMillis() < end) {
            AppLauncher.idle(100);
        }
        String shown = StandInServer.rooms().captchaAnswer(token(captcha));
        ((EditText) captcha.findViewById(R.id.captcha_edittext)).setText(text == null ? shown : text);
        captcha.findViewById(R.id.captcha_enter_button).performClick();
        AppLauncher.idle(1500);
    }

    /** The token of the captcha the screen shows. */
    private static String token(Activity captcha) throws Exception {
        CaptchaFragment fragment = null;
        for (Object f : ((FragmentActivity) captcha).getSupportFragmentManager().getFragments()) {
            if (f instanceof CaptchaFragment) fragment = (CaptchaFragment) f;
        }
        assertNotNull(fragment);
        Field token = CaptchaFragment.class.getDeclaredField("mCaptchaToken");
        token.setAccessible(true);
        return (String) token.get(fragment);
    }
}
