package br.com.obnelia.batepapo.old.view.captcha;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.business.audio.AudioPlayer;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.old.view.room.RoomActivity;
import br.com.obnelia.batepapo.old.view.room.RoomChatTest;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import okhttp3.WebSocket;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * R5 with reCAPTCHA off in the config: the image captcha (a wrong answer refused, a new image, the
 * right one joins), then a suspended session revalidated through the same captcha.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class ImageCaptchaTest {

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
    public void imageCaptchaJoinsAndRevalidatesASuspendedSession() throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        AppSingleton.Companion.getInstance().getRemoteConfigBean().getRecaptchaConfigBean().setEnabled(false);
        RoomChatTest.waitForDna(false);
        Activity level = open(screens.get(screens.size() - 1), "PAPO SÉRIO");
        Intent onboard = launcher.waitForNextActivity(level, 3000);
        if (onboard != null) {
            AppLauncher.tap(launcher.open(onboard), "Pular");
        }
        Activity nick = open(level, "Política (1)");
        ((EditText) nick.findViewById(R.id.create_nick_edittext)).setText("Ana");
        AppLauncher.tap(nick, "Entrar");
        Activity captcha = launcher.open(launcher.waitForNextActivity(nick, 10000));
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
        RoomActivity room = (RoomActivity) launcher.open(launcher.waitForNextActivity(captcha, 10000));

        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        WebSocket biaSocket = RoomChatTest.join(roomId, "Bia", bia);
        StandInServer.rooms().suspend("Ana");
        AppLauncher.idle(1000);
        AppLauncher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.revalidate_authenticate_button));
        Activity revalidate = launcher.open(launcher.waitForNextActivity(room, 5000));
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

    private Activity open(Activity from, String text) throws Exception {
        AppLauncher.tap(from, text);
        Intent next = launcher.waitForNextActivity(from, 5000);
        assertNotNull("nothing opened from " + text, next);
        Activity opened = launcher.open(next);
        AppLauncher.idle(1500);
        return opened;
    }
}
