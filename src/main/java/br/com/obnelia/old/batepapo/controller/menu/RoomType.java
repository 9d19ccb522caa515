package br.com.obnelia.old.batepapo.controller.menu;

/**
 * The room type that was accessed
 */
public enum RoomType {
    ALL_ROOMS(0), // when the user accesses to an room in the list of all
                  // rooms(including the top rooms)
    SEARCH(1), // when the user accesses to an room in the result of search rooms
    NEARBY(2), // when the user accesses to an room in the list of nearby rooms
    COMPARATIVE_VIP(3), // when the user accesses to an room in the list of
                        // comparative VIP rooms
    LOGIN_VIP(4); // when the user accesses to an room in the list of login VIP
                  // rooms

    public int mValue = 0;

    private RoomType(final int i) {
        mValue = i;
    }

    /**
     * Reverse lookup from the stored number, not the ordinal. An unknown value returns null, so
     * callers must check before using the result.
     */
    public static RoomType getValue(final int value) {
        for (final RoomType item : RoomType.values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }
}
