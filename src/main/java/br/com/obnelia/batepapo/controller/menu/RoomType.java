/*
 * Maps the fixed rows at the top of the rooms section to their positions.
 */
package br.com.obnelia.batepapo.controller.menu;

public enum RoomType {
    ALL_ROOMS(0), SEARCH(1), NEARBY(2);

    int mValue = 0;

    private RoomType(int value) {
        mValue = value;
    }

    /**
     * Scans every constant and returns null when none has that position.
     */
    static RoomType getValue(int id) {
        RoomType result = null;

        RoomType[] types = RoomType.values();
        for (RoomType type : types) {
            if (type.mValue == id) {
                result = type;
            }
        }

        return result;
    }
}
