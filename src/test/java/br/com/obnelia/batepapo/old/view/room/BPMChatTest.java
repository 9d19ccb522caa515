package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.old.utils.UtilsFile;
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoActivity;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import io.socket.client.IO;
import io.socket.client.Socket;
import stub.server.MediaService;
import stub.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** P1, P2: from a joined room, Ana invites Bia (a plain client of the stand-in), a message each way, Bia's photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class, qualifiers = "w411dp-h1400dp")
public class BPMChatTest {
    private Socket other;

    @Before
    public void startServer() throws Exception {
        StandInServer.start(18080);
    }

    @After
    public void stop() throws Exception {
        if (other != null) other.close();
        SignalingManager.INSTANCE.sendQuitAllBPMRooms();
        SignalingManager.INSTANCE.closeSignaling();
        ChatManager.getInstance().leaveAllRooms();
        AppLauncher.idle(500);
        StandInServer.stop();
        ContextFunctionsKt.stopKoin();
    }

    /** Runs the main looper, its clock going with the wall clock, until the condition holds. */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Ana in a room invites Bia from its user list; returns the private chat and the token Bia was sent. */
    static Activity inviteAndOpen(AppLauncher launcher, String[] guestToken) throws Exception {
        Activity room = new RoomChatTest().enter("Política (1)", "Ana");
        String roomId = ChatManager.getInstance().getRooms().get(0).getRoomId();
        BlockingQueue<String> bia = new LinkedBlockingQueue<>();
        okhttp3.WebSocket biaSocket = RoomChatTest.join(roomId, "Bia", bia);
        RoomChatTest.next(bia, "Bia");
        org.robolectric.Shadows.shadowOf(room).clickMenuItem(R.id.action_users_list);
        View[] icon = new View[1];
        await(() -> (icon[0] = inviteIcon(room.getWindow().getDecorView(), "Bia")) != null, "Bia is in the user list");
        icon[0].performClick();
        String invite = RoomChatTest.next(bia, "\"recipient\":\"Bia\"");
        biaSocket.close(1000, null);
        guestToken[0] = invite.replaceAll("(?s).*(eyJ[\\w-]+\\.[\\w-]+\\.[\\w-]+).*", "$1");
        Intent next = launcher.waitForNextActivity(room, 5000);
        assertNotNull("the private chat opens", next);
        return launcher.open(next);
    }

    /** The invite icon on the user list's row of the nick. */
    static View inviteIcon(View view, String nick) {
        View name = view.findViewById(R.id.user_name);
        View icon = view.findViewById(R.id.bpmInviteRoom_icon);
        if (name instanceof TextView && nick.contentEquals(((TextView) name).getText()) && icon != null
                && icon.getParent() == view) {
            return icon;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inviteIcon(((ViewGroup) view).getChildAt(i), nick);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The invited user's side: joins the private room with the token it was sent. */
    static Socket join(String token, String nick, BlockingQueue<String> received, String... events) throws Exception {
        IO.Options options = new IO.Options();
        options.query = "token=" + token;
        Socket socket = IO.socket(StandInServer.baseUrl(), options);
        for (String event : events) {
            socket.on(event, args -> received.add(event + " " + args[0]));
        }
        socket.connect();
        socket.emit("createOrJoin", new JSONObject().put("token", token).put("sender", nick));
        return socket;
    }

    @Test
    public void inviteAcceptedAndAMessageEachWay() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        Room room = SignalingManager.INSTANCE.ofRoom(roomName);
        await(room::getCreatedOrJoined, "the host's private room is created");

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined", "userMessage");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the host hears that the invite was accepted");

        ((EditText) chat.findViewById(R.id.bpmMessageField)).setText("oi bia");
        chat.findViewById(R.id.bpmSendMessageIcon).performClick();
        String message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the invited user gets the message", message);
        assertEquals("oi bia", new JSONObject(message.substring("userMessage ".length())).getJSONObject("body").getString("text"));

        other.emit("userMessage", new JSONObject().put("room", roomName).put("sender", "Bia")
                .put("body", new JSONObject().put("text", "oi ana")));
        await(() -> AppLauncher.visibleTexts(chat.getWindow().getDecorView()).contains("oi ana"), "the host sees the answer");

        // Without a login, the free use of the private chat ends after the config's free-usage-time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        await(() -> ((androidx.fragment.app.FragmentActivity) chat).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof br.com.obnelia.batepapo.view.bpmfreeusage.BPMFreeUsageFragment), "the free-usage dialog shows");

        other.emit("quit", new JSONObject().put("room", roomName).put("sender", "Bia"));
        await(room::getOtherUserQuited, "the host hears that Bia left");
    }

    /** A plain HTTP call of the invited user's side; returns the answer's body. */
    static String http(String method, String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void photoOfTheOtherStoredEncryptedAndShownDecrypted() throws Exception {
        String[] token = new String[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), token);
        String roomName = Room.Companion.extractJWT(token[0]).getRoom();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(token[0], "Bia", received, "joined");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");

        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        JSONObject upload = new JSONObject(http("GET", StandInServer.baseUrl() + "/media/upload-url/?token=" + token[0], null));
        String img = upload.getString("img");
        http("PUT", upload.getString("url"), photo);
        byte[] stored = MediaService.stored(roomName, img);
        assertEquals(photo.length, stored.length);
        assertFalse("the store keeps the photo only encrypted", Arrays.equals(photo, stored));

        other.emit("imageup", new JSONObject().put("room", roomName).put("sender", "Bia").put("img", img));
        await(() -> chat.findViewById(R.id.bpm_left_image_item_balloon) != null, "the photo's balloon shows");
        chat.findViewById(R.id.bpm_left_image_item_balloon).performClick();
        File shown = new File(UtilsFile.Companion.dirBPMPhotos(roomName), img + ".jpg");
        await(shown::exists, "the host downloads the photo and decrypts it with the secret of imagedown");
        assertArrayEquals(photo, Files.readAllBytes(shown.toPath()));
        await(() -> chat.findViewById(R.id.bpm_left_image_item_balloon).hasOnClickListeners(), "the decrypted photo shows");
        chat.findViewById(R.id.bpm_left_image_item_balloon).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(BPMPhotoActivity.class.getName(), opened.getComponent().getClassName());
    }
}
