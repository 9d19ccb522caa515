package br.com.obnelia.tools.views.customtimer.bean;

/**
 * The stages of a match that the Custom Timer shows.
 */
public enum CustomTimerPeriod {
    PRE_GAME,
    FIRST_HALF,
    HALF_TIME,
    SECOND_HALF,
    EXTRA_TIME_FIRST_HALF,
    EXTRA_TIME_SECOND_HALF,
    PENALTY,
    NUMB_GAME,
    END_GAME
}
