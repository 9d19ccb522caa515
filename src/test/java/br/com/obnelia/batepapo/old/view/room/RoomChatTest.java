package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R4-R6: from home, a room, a nick, the check, join, chat with a second user, leave. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class RoomChatTest {

    public final AppLauncher launcher = new AppLauncher(null);
    /** Whether the join takes the silent DNA path (else the DNA check is off and the page shows). */
    boolean silent;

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
    public void nickCheckJoinChatAndLeave() throws Exception {
        Activity room = enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();

        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        WebSocket biaSocket = join(roomId, "Bia", bia);
        biaSocket.send("text=Oi%20Ana&private=false&recipient=");
        waitFor(room, "Oi Ana");

        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("Oi Bia");
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(next(bia, "\"body\":\"Oi Bia\"").contains("\"nick\":\"Ana\""));

        room.findViewById(R.id.user_list_close_room_button).performClick();
        AppLauncher.idle(300);
        AppLauncher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sair");
        assertTrue(next(bia, "LeaveRoomMessage").contains("\"nick\":\"Ana\""));
        assertEquals(0, ChatManager.getInstance().getRooms().size());
        biaSocket.close(1000, null);
    }

    @Test
    public void privateTalkReachesOnlyTheSelectedUserAfterTheSocketDrops() throws Exception {
        RoomActivity room = (RoomActivity) enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        BlockingQueue<String> carla = new LinkedBlockingQueue<>();
        WebSocket biaSocket = join(roomId, "Bia", bia);
        WebSocket carlaSocket = join(roomId, "Carla", carla);
        waitFor(room, "Carla");

        StandInServer.rooms().drop("Ana");
        AppLauncher.idle(2500);
        biaSocket.send("text=voltou%3F&private=false&recipient=");
        waitFor(room, "voltou?");

        room.onHighlightClicked(ChatManager.getInstance().getRoomBean(roomId).getUser("Bia"));
        room.findViewById(R.id.user_list_talk_privately_checkbox).performClick();
        EditText compose = room.findViewById(R.id.compose_message_edit);
        compose.setText("só para Bia");
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        String received = next(bia, "só para Bia");
        assertTrue(received, received.contains("\"private\":true") && received.contains("\"recipient\":\"Bia\""));
        compose.setText("para todos");
        room.findViewById(R.id.user_list_talk_privately_checkbox).performClick();
        compose.onEditorAction(EditorInfo.IME_ACTION_SEND);
        next(carla, "voltou?");
        String after = next(carla, "ChatMessage");
        assertTrue(after, after.contains("para todos") && after.contains("\"private\":false"));
        biaSocket.close(1000, null);
        carlaSocket.close(1000, null);
    }

    /** From home to the room screen: the level, the upsell skipped, the nick, the check. */
    public Activity enter(String roomName, String nickName) throws Exception {
        List<Activity> screens = launcher.launch(15000, HomePhoneActivity.class);
        waitForDna(silent);
        Activity level = open(screens.get(screens.size() - 1), "PAPO SÉRIO");
        Intent onboard = launcher.waitForNextActivity(level, 3000);
        if (onboard != null) {
            AppLauncher.tap(launcher.open(onboard), "Pular");
        }
        Activity nick = open(level, roomName);
        ((EditText) nick.findViewById(R.id.create_nick_edittext)).setText(nickName);
        AppLauncher.tap(nick, "Entrar");
        Activity captcha = launcher.open(launcher.waitForNextActivity(nick, 10000));
        if (!silent) solveMulticaptcha(captcha);
        Activity room = launcher.open(launcher.waitForNextActivity(captcha, 10000));
        assertEquals(RoomActivity.class, room.getClass());
        waitFor(room, nickName);
        return room;
    }

    /** Waits for the device's DNA (silent), or turns the DNA check off, so the route is fixed. */
    public static void waitForDna(boolean silent) throws InterruptedException {
        AppSingleton app = AppSingleton.Companion.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (silent && !app.hasDna()) {
            assertTrue("no DNA", System.currentTimeMillis() < end);
            // The device's wifi scan ends (no network near), as the DNA's device information waits for.
            shadowOf((WifiManager) app.getAppContext().getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
            app.getAppContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            AppLauncher.idle(200);
        }
        app.getRemoteConfigBean().getDnaConfigBean().setEnabled(silent);
    }

    /** What the multicaptcha page does once solved: it logs its token on the console. */
    public static void solveMulticaptcha(Activity captcha) throws Exception {
        WebView page = captcha.findViewById(R.id.multicaptcha_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        String logged = html.replaceAll("(?s).*console.log\\('([^']+)'\\).*", "$1");
        shadowOf(page).getWebChromeClient().onConsoleMessage(new ConsoleMessage(logged, url, 1, ConsoleMessage.MessageLevel.LOG));
    }

    /** A second user: joins through the image captcha, as its answer reads, then opens the chat. */
    public static WebSocket join(String roomId, String nick, BlockingQueue<String> received) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String base = StandInServer.baseUrl();
        String token = http.newCall(new Request.Builder().url(base + "/v3/node/" + roomId + "/join").build())
                .execute().body().string().replaceAll(".*\"captchaToken\":\"([^\"]+)\".*", "$1");
        FormBody form = new FormBody.Builder().add("nick", nick).add("color", "#336699").add("captchaToken", token)
                .add("captchaText", StandInServer.rooms().captchaAnswer(token)).build();
        String joined = http.newCall(new Request.Builder().url(base + "/v3/node/" + roomId + "/join").post(form).build())
                .execute().body().string();
        String roomToken = joined.replaceAll(".*\"roomToken\":\"([^\"]+)\".*", "$1");
        String chat = "ws://127.0.0.1:" + (Integer.parseInt(base.replaceAll(".*:", "")) + 1) + "/v2/websocket?bpId=1";
        return http.newWebSocket(new Request.Builder().url(chat).header("Cookie", "BPWS_TOKEN_1=" + roomToken).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }
                });
    }

    /** The next message received that holds part, within five seconds. */
    public static String next(BlockingQueue<String> received, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            AppLauncher.idle(50);
            String message = received.poll(50, TimeUnit.MILLISECONDS);
            if (message != null && message.contains(part)) return message;
        }
        throw new AssertionError("no message with " + part);
    }

    public static void waitFor(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!AppLauncher.visibleTexts(activity.getWindow().getDecorView()).toString().contains(text)) {
            assertTrue(text + " not in " + AppLauncher.visibleTexts(activity.getWindow().getDecorView()),
                    System.currentTimeMillis() < end);
            AppLauncher.idle(100);
        }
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
