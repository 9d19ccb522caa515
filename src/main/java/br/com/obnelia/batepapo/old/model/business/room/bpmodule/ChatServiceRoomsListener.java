package br.com.obnelia.batepapo.old.model.business.room.bpmodule;

import br.com.obnelia.batepapo.model.business.room.ChatRoomClient;

/**
 * This interface describes a listener for room events of the chat service.
 *
 */
public interface ChatServiceRoomsListener {

    boolean addRoomThread(final String roomId, final ChatRoomClient chatRoomClient);

    /**
     * Receives the id of the room that was disconnected so a reconnect can be tried.
     */
    void onDisconnectRoomToTryReconnect(final String roomId);

}
