/*
 * Lists the kinds of entries in the lateral menu, each with a fixed integer code from 0 to 11 in
 * declaration order.
 */
package br.com.obnelia.old.batepapo.controller.menu;

/**
 * The item type in the lateral menu
 */
public enum ItemType {
    ROOMS_ITEM(0), EMPTY_ROOMS_ITEM(1), ALL_ROOMS_ITEM(2), NEARBY_ITEM(3), INVITE_ITEM(4), EMPTY_INVITE_ITEM(5), SEARCH_ITEM(
            6), APP_ITEM(7), BPM_ITEM(8), LOGIN_VIP_ITEM(9), AREA_VIP_ITEM(10), COMPARATIVE_VIP_ITEM(11);

    public int mValue = 0;

    private ItemType(final int i) {
        mValue = i;
    }

    public int getValue() {
        return mValue;
    }
}
