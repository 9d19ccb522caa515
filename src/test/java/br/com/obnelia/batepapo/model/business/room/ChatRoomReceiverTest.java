package br.com.obnelia.batepapo.model.business.room;

import android.content.Intent;
import android.os.Looper;
import android.os.Messenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.ErrorBean;
import br.com.obnelia.batepapo.model.bean.room.JoinRoomBean;
import br.com.obnelia.batepapo.model.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;
import br.com.obnelia.batepapo.old.model.business.room.bpmodule.ChatServiceRoomsListener;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;

import static br.com.obnelia.tools.base.di.KoinModulesKt.objectMapper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each kind of text a room's socket brings, through ChatRoomReceiver and ChatRoomClient into
 * ChatManager's room state; and the registry's room limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomReceiverTest {

    private final ChatManager manager = ChatManager.getInstance();

    @After
    public void stop() {
        manager.leaveAllRooms();
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void eachMessageKindUpdatesTheRoom() {
        RoomBean room = room("7");
        manager.addRooms(Collections.singletonList(room));
        ChatRoomReceiver receiver = new ChatRoomReceiver(objectMapper());
        ChatRoomClient client = new ChatRoomClient("7", receiver);
        client.createRoom("token", new Messenger(new ChatManager.ChatHandler()), new ChatServiceRoomsListener() {
            public boolean addRoomThread(String roomId, ChatRoomClient chatRoomClient) {
                return true;
            }

            public void onDisconnectRoomToTryReconnect(String roomId) {
            }
        }, "ws://127.0.0.1:1/v2/websocket");

        receive(receiver, message("EnterRoomMessage", "Bia", false, null,
                ",\"userlist\":[{\"nick\":\"Ana\"},{\"nick\":\"Bia\"}]"));
        assertEquals(2, room.getUsers().size());
        manager.setUserHighlight("7", "Bia");
        receive(receiver, message("ChatMessage", "Bia", true, "Ana", ""));
        ChatMessageBean last = room.getMessages().get(room.getMessages().size() - 1);
        assertEquals("oi", last.getBody());
        assertTrue(last.getSender().isHighlighted());
        assertSame(room.getUser("Ana"), last.getRecipientObj());
        assertEquals(1, room.getUnreadUserMessages());
        manager.updateMessageList("7");
        receive(receiver, message("ChatMessage", "Bia", false, null, ""));
        assertEquals(0, room.getUnreadUserMessages());

        receive(receiver, message("LeaveRoomMessage", "Bia", false, null, ""));
        assertEquals(Collections.singletonList("Ana"), nicks(room.getUsers()));
        int kept = room.getMessages().size();
        receive(receiver, "{not json");
        receive(receiver, "{\"errorMessage\":\"Sessão suspensa.\",\"errorCode\":4803}");
        assertEquals(kept, room.getMessages().size());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent error = sent.get(sent.size() - 1);
        assertEquals("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT_ERROR", error.getAction());
        assertEquals(4803L, ((ErrorBean) error.getSerializableExtra("br.com.obnelia.batepapo.EXTRA_MESSAGE_SENT_ERROR")).getErrorCode());
    }

    @Test
    public void roomsStopAtTheConfiguredMaximum() throws Exception {
        List<RoomBean> rooms = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            rooms.add(room(String.valueOf(i)));
        }
        manager.addRooms(rooms);
        assertTrue(manager.canJoinMoreRooms());
        manager.joinRoom(node("10"), user(), new JoinRoomBean("t10", null, null, null, null, null));
        assertFalse(manager.canJoinMoreRooms());
        try {
            manager.joinRoom(node("11"), user(), new JoinRoomBean("t11", null, null, null, null, null));
            fail("an eleventh room was joined");
        } catch (MaxRoomsException expected) {
            assertEquals(10, manager.getRooms().size());
        }
        manager.exitRoom("3");
        assertTrue(manager.canJoinMoreRooms());
    }

    @Test
    public void aFifthLockedHighlightIsRefused() throws Exception {
        RoomBean room = room("7");
        String[] nicks = {"Bia", "Caio", "Duda", "Edu", "Fabi"};
        for (String nick : nicks) {
            room.addUser(new RoomUserBean(nick, false, null, null, null));
        }
        manager.addRooms(Collections.singletonList(room));
        for (String nick : nicks) {
            manager.setUserHighlight("7", nick);
        }
        for (int i = 0; i < 4; i++) {
            manager.setUserLock("7", nicks[i]);
        }
        try {
            manager.setUserLock("7", "Fabi");
            fail("a fifth user was locked");
        } catch (MaxUsersLockedException expected) {
            assertFalse(room.getUser("Fabi").isLocked());
        }
    }

    private static void receive(ChatRoomReceiver receiver, String text) {
        receiver.onTextMessage(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(String type, String nick, boolean isPrivate, String recipient, String extra) {
        return "{\"date\":1,\"explicitDate\":\"10:00\",\"sender\":{\"nick\":\"" + nick + "\"},\"messageClass\":\""
                + type + "\",\"private\":" + isPrivate + ",\"body\":\"oi\""
                + (recipient == null ? "" : ",\"recipient\":\"" + recipient + "\"") + extra + "}";
    }

    private static RoomBean room(String id) {
        RoomBean room = new RoomBean();
        room.setRoomId(id);
        room.setLocalUserBean(user());
        room.addUser(new RoomUserBean("Ana", false, null, null, null));
        return room;
    }

    private static LocalUserBean user() {
        LocalUserBean user = new LocalUserBean();
        user.setNick("Ana");
        return user;
    }

    private static NodeBean node(String id) {
        return new NodeBean(id, "UOL", "Sala " + id, "R", "Bate-papo/Sala", Integer.parseInt(id), null, null, null,
                null, null, null, null, null, null, null, null, null);
    }

    private static List<String> nicks(List<RoomUserBean> users) {
        List<String> nicks = new ArrayList<>();
        for (RoomUserBean user : users) {
            nicks.add(user.getNick());
        }
        return nicks;
    }
}
