/*
 * Wraps a chat message and node as a Kotlin no-argument function. Invoking it passes both to
 * ChatManager.ChatHandler.onInviteExpired and returns null.
 */
package br.com.obnelia.batepapo.old.model.business.room;

import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;

import kotlin.jvm.functions.Function0;

public final class MessageNodeAction implements Function0 {

    private final ChatMessageBean message;
    private final NodeBean node;

    public MessageNodeAction(
            final ChatMessageBean message,
            final NodeBean node) {
        this.message = message;
        this.node = node;
    }

    @Override
    public Object invoke() {
        ChatManager.ChatHandler.onInviteExpired(this.message, this.node);
        return null;
    }
}
