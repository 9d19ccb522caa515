/*
 * Lists the menu sections; each value is its starting index, reused as an insert position.
 */
package br.com.obnelia.batepapo.controller.menu;

public enum SectionType {
    SECTION_ROOMS(0), SECTION_INVITE(1), SECTION_ROOMS_I_AM_IN(2), SECTION_BPM(3), SECTION_APPS(4);

    private int mValue = 0;

    private SectionType(int value) {
        mValue = value;
    }

    public final int getValue() {
        return mValue;
    }
}
