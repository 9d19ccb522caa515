/*
 * Orders room users so the current user comes first, then VIP users, then everyone else, with ties
 * inside each group broken by nick ignoring case.
 */
package br.com.obnelia.batepapo.old.controller.room;

import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;

import java.util.Comparator;

public class SortByNick implements Comparator<RoomUserBean>{

	@Override
	public int compare(RoomUserBean firstUser, RoomUserBean secondUser) {
        return defineCompare(firstUser, secondUser);
    }

    private int defineCompare(final RoomUserBean firstUser, final RoomUserBean secondUser) {
        final boolean firstUserItsMe = firstUser.getItsMe();
        final boolean secondUserItsMe = secondUser.getItsMe();

        final boolean firstUserItsVIP = firstUser.isVip();
        final boolean secondUserItsVIP = secondUser.isVip();

        // The helper is true whenever both flags match, so it covers both users being the current
        // user as well as neither; only a mismatch lets the current user win.
        if (areBothNotMe(firstUserItsMe, secondUserItsMe)) {
            if (areBothVipEquivalent(firstUserItsVIP, secondUserItsVIP)) {
                return orderByNick(firstUser, secondUser);
            }
            // For two users who are not the current user, the VIP sorts first (-1 when the first
            // is VIP). Two VIPs "bob" and "Alice" fall to orderByNick, where compareToIgnoreCase
            // is positive, so Alice sorts first.
            return orderByWhoIsVIP(firstUserItsVIP);
        }
        return orderByWhoIsMe(firstUserItsMe);
    }
    
    private int orderByNick(RoomUserBean firstUser, RoomUserBean secondUser){
    	 return firstUser.getNick().compareToIgnoreCase(secondUser.getNick());
    }

    private int orderByWhoIsMe(final boolean firstUserItsMe) {
        final int FISRT_USER = -1;
        final int SECOND_USER = 1;
        return (firstUserItsMe) ? FISRT_USER : SECOND_USER;
    }

    private boolean areBothNotMe(final boolean firstUserItsMe, final boolean secondUserItsMe) {
        return (firstUserItsMe == secondUserItsMe);
    }

    private boolean areBothVipEquivalent(final boolean firstUserItsVIP, final boolean secondUserItsVIP) {
        return (firstUserItsVIP == secondUserItsVIP);
    }

    private int orderByWhoIsVIP(final boolean firstUserItsVIP) {
        final int FISRT_USER = -1;
        final int SECOND_USER = 1;
        return (firstUserItsVIP) ? FISRT_USER: SECOND_USER;
    }

}
