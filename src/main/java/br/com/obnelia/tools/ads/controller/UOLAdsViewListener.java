package br.com.obnelia.tools.ads.controller;

/**
 * An ad view UOLAds drives through the screen's life.
 */
public interface UOLAdsViewListener {

    void clearView();

    void destroy();

    void pause();

    void resume();

    /** Requests a new ad. */
    void update();
}
