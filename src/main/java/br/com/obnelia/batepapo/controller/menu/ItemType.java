/*
 * Lists the kinds of menu items, each carrying a fixed integer from 0 to 8 that getValue returns.
 */
package br.com.obnelia.batepapo.controller.menu;

/**
 * Menu item types.
 */
public enum ItemType {
    
        ROOMS_ITEM(0),
        EMPTY_ROOMS_ITEM(1),
        ALL_ROOMS_ITEM(2),
        NEARBY_ITEM(3),
        INVITE_ITEM(4),
        EMPTY_INVITE_ITEM(5),
        SEARCH_ITEM(6),
        APP_ITEM(7),
        BPM_ITEM(8);
    
    private int mValue;
    
    private ItemType(int value) {
        mValue = value;
    }

    /**
     * The explicit value matches declaration order here.
     */
    public final int getValue() {
        return mValue;
    }

}
