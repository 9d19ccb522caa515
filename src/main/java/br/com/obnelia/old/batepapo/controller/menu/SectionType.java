package br.com.obnelia.old.batepapo.controller.menu;

/**
 * The section type of the lateral menu
 */
public enum SectionType {
    /**
     * Values run from 0 to 4 in declaration order, matching ordinals.
     */
    SECTION_ROOMS(0), SECTION_INVITE(1), SECTION_ROOMS_I_AM_IN(2), SECTION_BPM(3), SECTION_APPS(4);

    public int mValue = 0;

    private SectionType(final int i) {
        mValue = i;
    }

    public int getValue() {
        return mValue;
    }
}
