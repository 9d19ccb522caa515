package br.com.obnelia.tools.ads.controller;

import br.com.obnelia.tools.ads.model.bean.config.RulesSequenceItemBean;

/**
 * This interface is responsible for offering one more control to handle the
 * ads layers.
 */

public interface UOLAdsListener {

    /**
     * It will be trigged whenever the ad view was clicked.
     */
    void onAdOpened();

    /**
     * Called after onAdOpened() if the click takes the user out of your app.
     */
    void onAdLeftApplication();

    /**
     * Sends an error item invoked when an ad view fail to render a given banner.
     * The {@link RulesSequenceItemBean} will be set a Nullable as {@code null} when
     * the ad sequences are over crashing the advertising initialization process.
     *
     * @param item The item failed or {@code null} when crashing the whole process.
     */
    void onError(RulesSequenceItemBean item);
}
