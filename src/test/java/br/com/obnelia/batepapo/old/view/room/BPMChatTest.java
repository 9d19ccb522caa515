package br.com.obnelia.batepapo.old.view.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState;
import br.com.obnelia.batepapo.model.bean.bpm.InvitationBean;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.model.business.bpm.InviteModel;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType;
import br.com.obnelia.batepapo.old.utils.UtilsFile;
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoActivity;
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants;
import io.socket.client.IO;
import io.socket.client.Socket;
import kotlin.Unit;
import stub.server.MediaService;
import stub.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** P1: an invite from the app, accepted by a second user (a plain Socket.IO client), a message each way. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBinding.class)
public class BPMChatTest {
    private Socket other;

    @Before
    public void startServer() throws Exception {
        StandInServer.start(18080);
    }

    @After
    public void stop() {
        if (other != null) other.close();
        SignalingManager.INSTANCE.closeSignaling();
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

    /** The invite as the room's user list sends it, and the private room opened as its host. */
    static Activity inviteAndOpen(AppLauncher launcher, String me, String them, InvitationBean[] invitation) throws Exception {
        launcher.launch(15000, HomePhoneActivity.class);
        InviteModel invite = KoinJavaComponent.get(InviteModel.class);
        invite.invite("room-token", me, them, () -> Unit.INSTANCE, code -> Unit.INSTANCE, bean -> {
            invitation[0] = bean;
            return Unit.INSTANCE;
        });
        await(() -> invitation[0] != null, "the credential service answers the invite");
        Room room = new Room(invitation[0].getRoom(), BPMRoomState.BPM_ROOM_OPENED);
        room.setOtherNick(them);
        room.setMyNick(me);
        room.setUserType(BPMUserType.HOST);
        room.setToken(invitation[0].getI());
        SignalingManager.INSTANCE.newRoom(room);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BPMActivity.class)
                .putExtra(BPMConstants.INSTANCE.getExtraUserType(), BPMUserType.HOST)
                .putExtra(BPMConstants.INSTANCE.getExtraTokenBPM(), invitation[0].getI())
                .putExtra(BPMConstants.INSTANCE.getExtraRoom(), invitation[0].getRoom())
                .putExtra(BPMConstants.INSTANCE.getExtraNick(), me)
                .putExtra(BPMConstants.INSTANCE.getExtraOtherNick(), them);
        return launcher.open(intent);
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
        InvitationBean[] invitation = new InvitationBean[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), "ana", "bia", invitation);
        Room room = SignalingManager.INSTANCE.ofRoom(invitation[0].getRoom());
        await(room::getCreatedOrJoined, "the host's private room is created");

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(invitation[0].getU(), "bia", received, "joined", "userMessage");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the host hears that the invite was accepted");

        ((EditText) chat.findViewById(R.id.bpmMessageField)).setText("oi bia");
        chat.findViewById(R.id.bpmSendMessageIcon).performClick();
        String message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the invited user gets the message", message);
        assertEquals("oi bia", new JSONObject(message.substring("userMessage ".length())).getJSONObject("body").getString("text"));

        other.emit("userMessage", new JSONObject().put("room", invitation[0].getRoom()).put("sender", "bia")
                .put("body", new JSONObject().put("text", "oi ana")));
        await(() -> AppLauncher.visibleTexts(chat.getWindow().getDecorView()).contains("oi ana"), "the host sees the answer");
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
        InvitationBean[] invitation = new InvitationBean[1];
        Activity chat = inviteAndOpen(new AppLauncher(null), "ana", "bia", invitation);
        String roomName = invitation[0].getRoom();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        other = join(invitation[0].getU(), "bia", received, "joined");
        assertTrue(received.poll(10, TimeUnit.SECONDS).startsWith("joined"));
        await(() -> chat.findViewById(R.id.bpmSendMessageIcon).hasOnClickListeners(), "the invite is accepted");

        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        JSONObject upload = new JSONObject(http("GET", StandInServer.baseUrl() + "/media/upload-url/?token=" + invitation[0].getU(), null));
        String img = upload.getString("img");
        http("PUT", upload.getString("url"), photo);
        byte[] stored = MediaService.stored(roomName, img);
        assertEquals(photo.length, stored.length);
        assertFalse("the store keeps the photo only encrypted", Arrays.equals(photo, stored));

        other.emit("imageup", new JSONObject().put("room", roomName).put("sender", "bia").put("img", img));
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
