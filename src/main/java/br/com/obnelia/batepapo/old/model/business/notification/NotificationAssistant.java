/*
 * Adds ChatManager's unread message count to InvitesManager's unread invite count into one total,
 * so 3 messages and 2 invites give 5.
 */
package br.com.obnelia.batepapo.old.model.business.notification;

import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager;
import br.com.obnelia.batepapo.old.model.business.room.ChatManager;

public final class NotificationAssistant {

    public static int getNotificationCount() {
        final int unreadMessagesCount = ChatManager.getInstance().getUnreadMessagesCount();
        final int unreadInvitesCount = InvitesManager.Companion.getInstance().getUnreadInvitesCount();
        return unreadMessagesCount + unreadInvitesCount;
    }
}
