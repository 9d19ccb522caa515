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

import java.util.List;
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
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity;
import br.com.obnelia.batepapo.start.AppLauncher;
import br.com.obnelia.batepapo.start.ServiceBinding;
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants;
import io.socket.client.IO;
import io.socket.client.Socket;
import kotlin.Unit;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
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

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) AppLauncher.idle(50);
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
}
