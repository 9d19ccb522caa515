/*
 * Counts calls to throwExceptionIfNecessary and throws a RuntimeException when the count reaches
 * exactly ten; other calls only increment it.
 */
package br.com.obnelia.batepapo.controller.config;

public class CrashlyticsEasterEggControl {
    private static final int EASTER_EGG_TOTAL_COUNT = 10;
    private int mEasterEggClicks;

    public void throwExceptionIfNecessary() {
        mEasterEggClicks += 1;
        if (mEasterEggClicks == EASTER_EGG_TOTAL_COUNT) {
            throw new RuntimeException("Teste do crashlytics.");
        }
    }

}
