/*
 * Builds a Google Ad Manager banner view from an ad type and a rule, and passes its load events on
 * to a caller. The constructor stores the rule, type and config, then calls init. init creates the
 * view only when Play services are available, the ads bean exists and is enabled, and a type is
 * given. update() builds and loads a request and starts a timer; the load callbacks report that
 * timer and notify the listener set through setListener. The ad unit and size are fixed in init,
 * so setRule and setUOLAdsConfigBean only change the requests built by later update() calls.
 */
package br.com.obnelia.tools.ads.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.controller.UOLAdsListener;
import br.com.obnelia.tools.ads.controller.UOLAdsViewListener;
import br.com.obnelia.tools.ads.model.bean.AdsType;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.model.bean.config.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.bean.config.SizeBean;
import br.com.obnelia.tools.ads.model.business.AdsBO;
import br.com.obnelia.tools.ads.model.business.AdsLoadingEventsBO;
import br.com.obnelia.tools.miner.MinerManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View visual do ads.
 */
public class UOLAdsBanner extends AdListener implements UOLAdsViewListener {

    /**
     * The constant REQUEST_RESOLVE_ERROR.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * The constant LOG_TAG.
     */
    public static final String LOG_TAG = UOLAdsBanner.class.getSimpleName();
    /**
     * Margem do lado direito e esquerdo
     */
    public static final int HORIZONTAL_ADS_MARGIN = 10;
    /**
     * The M ads view.
     */
    public PublisherAdView mAdView;
    /**
     * The M listener.
     */
    public UOLAdsListener mUOLAdsListener;
    /**
     * The M rule.
     */
    public RulesSequenceItemBean mRule;
    /**
     * The M ads config bean.
     */
    public UOLAdsConfigBean mUOLAdsConfigBean;
    /**
     * The M ads type.
     */
    public AdsType mAdsType;
    /**
     * The M ads event.
     */
    public AdsLoadingEventsBO mAdsEvent;

    /**
     * Instancia uma nova view.
     *
     * @param context         A activity
     * @param type            Tipo de ads que ira sera exibido.
     * @param rule            As regras da publicidade.
     * @param uolAdsConfigBean Informacoes adcionais necessarias para obter a publicidade.
     */
    public UOLAdsBanner(Context context, AdsType type, RulesSequenceItemBean rule, UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
        mRule = rule;
        mAdsType = type;
        mAdsEvent = new AdsLoadingEventsBO();
        // init runs last because it reads mRule and mAdsType. Whenever the type is non-null and a
        // view is built, the rule must be non-null, since init reads its ad unit and sizes.
        init(context);
    }

    /**
     * Metodo que retorna a largura do device.
     *
     * @param context contexto de execucao.
     * @return Largura do device em Dp.
     */
    private float getDeviceWidthDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float widthPx = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Converts physical pixels to density-independent pixels. For example, 1080 px at density
        // 3.0 gives 360 dp, the unit the ad sizes below are compared in.
        return widthPx / density;
    }

    /**
     * Inicia o view visual do ads.
     *
     * @param context a activity.
     */
    private void init(Context context) {
        // A null ads bean passes this check, but the check below needs a non-null bean. With a
        // null bean, init only checks Play services and may show the error dialog; no view is
        // created.
        if (AdsSingleton.getInstance().getAdsBean() == null || AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int googlePlayServicesAvailableStatus = googleApiAvailability.isGooglePlayServicesAvailable(context);

            // Any status other than SUCCESS goes to the else branch, which tries to show Google's
            // resolution dialog instead of building a view.
            if (googlePlayServicesAvailableStatus == ConnectionResult.SUCCESS) {
                if (AdsSingleton.getInstance().getAdsBean() != null) {
                    if (mAdsType != null) {
                        mAdView = new PublisherAdView(context);
                        // Reads mRule without a null check, so a non-null type with a null rule
                        // fails here.
                        mAdView.setAdUnitId(mRule.getAdUnit());
                        SizeBean adsSize = null;
                        switch (mAdsType) {
                            case BANNER:
                                // The rule's flag is a nullable Boolean, so null counts as false
                                // and gives a standard banner.
                                boolean isSmartBanner = mRule.isSmartBannerEnabled() != null && mRule.isSmartBannerEnabled();
                                if (isSmartBanner) {
                                    //Habilita smart banners.
                                    mAdView.setAdSizes(AdSize.SMART_BANNER);
                                } else {
                                    mAdView.setAdSizes(AdSize.BANNER);
                                }
                                break;
                            case RECTANGLE:
                                mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                                break;
                            case STAMP:
                                // Custom fixed size of 120 x 35 dp.
                                mAdView.setAdSizes(new AdSize(120, 35));
                                break;
                            case LARGE_BANNER:
                                mAdView.setAdSizes(AdSize.LARGE_BANNER);
                                break;
                            case MULTISIZED_RECTANGLE:
                                float widthDp = getDeviceWidthDp(context);
                                String multiSizeTag = "[UOLAds] ";
                                String adsWidthLogInfo = multiSizeTag + "widthDp " + widthDp;
                                // Tenta fazer o carregamento do adsSize dos recortes da regra (caso nao de, considera o MEDIUM_RECTANGLE)
                                if (mRule.getCrops() != null && !mRule.getCrops().isEmpty()) {
                                    for (SizeBean sizeBeanAux : mRule.getCrops()) {
                                        // Crops are checked in list order, each needing its width
                                        // plus 10 dp on each side. The last crop that fits is
                                        // kept, and the loop stops at the first one that does not
                                        // fit, so no later crop is checked. Example: at 360 dp
                                        // with crop widths 300, 320, 400: 300+20=320 fits,
                                        // 320+20=340 fits, 420 does not, so the 320-wide crop is
                                        // used.
                                        if (widthDp >= (sizeBeanAux.getX() + 2 * HORIZONTAL_ADS_MARGIN)) {
                                            adsSize = sizeBeanAux;
                                            //continuando para procurar melhores tamanhos
                                            continue;
                                        }
                                        break;
                                    }
                                    if (adsSize != null) {
                                        String adsSizeLogInfo = multiSizeTag + "adsSize " + adsSize.getX() + " x " + adsSize.getY();
                                        mAdView.setAdSizes(new AdSize(adsSize.getX(), adsSize.getY()));
                                    }
                                }
                                // Caso existam restricoes para utilizar o mutisize + sdk ou nao existam recortes
                                boolean isIncludeSdkSizes = mRule.shouldMultisizedIncludeSdkSizes() || adsSize == null;
                                if (isIncludeSdkSizes) {
                                    // Tenta chamar uma publicidade do SDK, como pode ser somente uma publicidade, procura o melhor disponivel.
                                    SizeBean finalAdsSize = adsSize;
                                    List<AdSize> adSizes = new ArrayList<>();
                                    adSizes.add(AdSize.MEDIUM_RECTANGLE);
                                    AdSize maxAdSize = null;
                                    // A default size replaces the chosen crop only if it is wider
                                    // than that crop. Example: at 360 dp with a 320-wide crop,
                                    // MEDIUM_RECTANGLE (300) is not wider, so the crop stays. With
                                    // no crop, 360 >= 320 selects MEDIUM_RECTANGLE. At 300 dp with
                                    // no crop, neither branch sets a size.
                                    int maxWidth = finalAdsSize != null ? finalAdsSize.getX() : 0;
                                    for (AdSize adSize : adSizes) {
                                        if (widthDp >= (adSize.getWidth() + 2 * HORIZONTAL_ADS_MARGIN) && maxWidth < adSize.getWidth()) {
                                            maxAdSize = adSize;
                                            //continuando para procurar melhores tamanhos (maior largura suportada)
                                            continue;
                                        }
                                        break;
                                    }
                                    if (maxAdSize != null) {
                                        String adsSizeLogInfo = multiSizeTag + "adsSize (default) " + maxAdSize.getWidth() + " x " + maxAdSize.getHeight();
                                        // setAdSizes replaces any crop size set earlier in this
                                        // case.
                                        mAdView.setAdSizes(maxAdSize);
                                    }
                                }
                                break;
                        }
                    }
                    if (mAdView != null) {
                        // Registering this object means the callbacks below fire only when a view
                        // exists, which also means mAdsType was non-null.
                        mAdView.setAdListener(this);
                    }
                }
            } else {
                String tag = LOG_TAG;
                // The error dialog needs an Activity to attach to. REQUEST_RESOLVE_ERROR is the
                // request code that comes back to that activity's result handler.
                if (context instanceof Activity) {
                    GooglePlayServicesUtil.getErrorDialog(googlePlayServicesAvailableStatus, (Activity) context, REQUEST_RESOLVE_ERROR).show();
                } else {
                    String errorMsg = "O contexto passado para o init não é uma instancia da activity. Não irá exibir o dialog do google service.";
                    Log.e(tag, errorMsg);
                }
            }
        }
    }

    @Override
    public void clearView() {
        if (mAdView != null) {
            // Removes the view's children but keeps mAdView itself, so update() can load into it
            // again. Use destroy() to release the view.
            mAdView.removeAllViews();
        }
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    public View getAdView() {
        return mAdView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // mAdView and mAdsType are used without null checks. This holds because the listener is
        // only set after the view was created for a non-null type.
        mAdsEvent.sendLoadingTotalTimeEvent(false, mAdView.getAdUnitId(), mAdsType.getText());
        String message = "Falha no carregamento da publicidade";
        Map<String, String> additionalInfo = new HashMap<>();
        // The numeric SDK error code is sent as a string under "ads-error" with a fixed message.
        additionalInfo.put("ads-error", Integer.toString(errorCode));
        MinerManager.send(message, additionalInfo);
        if (mUOLAdsListener != null) {
            // The listener gets the failed rule, so the caller can decide what to try next.
            mUOLAdsListener.onError(mRule);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (mUOLAdsListener != null) {
            mUOLAdsListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdLoaded() {
        // Reports the success timing, measured from the start time set in update().
        mAdsEvent.sendLoadingTotalTimeEvent(true, mAdView.getAdUnitId(), mAdsType.getText());
    }

    @Override
    public void onAdOpened() {
        if (mUOLAdsListener != null) {
            mUOLAdsListener.onAdOpened();
        }
    }

    @Override
    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(UOLAdsListener listener) {
        mUOLAdsListener = listener;
    }

    /**
     * Seta a rule.
     *
     * @param rule the rule
     */
    public void setRule(RulesSequenceItemBean rule) {
        mRule = rule;
    }

    /**
     * Seta a o bean.
     *
     * @param uolAdsConfigBean the uol ads config bean
     */
    public void setUOLAdsConfigBean(UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
    }

    @Override
    public void update() {
        if (mAdView != null) {
            // The request uses the current rule and config, so values set through the setters
            // before this call take effect here.
            PublisherAdRequest.Builder builder = AdsBO.configureAdRequest(mRule, mUOLAdsConfigBean);
                try {

                    PublisherAdRequest request = builder.build();

                    mAdView.loadAd(request);
                    // The timer starts right after loadAd, so the elapsed time reported by
                    // onAdLoaded or onAdFailedToLoad covers this request.
                    mAdsEvent.startLoadingStartTime();

                    String logParams = "[UOLAds] ";
                    String adsRequest = logParams + "Ads request: " +
                            mAdView.getAdUnitId() +
                            "\nCustomTargeting: " +
                            request.getCustomTargeting() +
                            "\nContentUrl: " +
                            request.getContentUrl() +
                            "\nLocation: " +
                            request.getLocation();
                } catch (Exception e) {
                    // A failure while building or loading is logged and reported through onError
                    // with the rule, like a load failure but without a timing or Miner event.
                    Log.e(LOG_TAG, "Error on loading ads", e);
                    if (mUOLAdsListener != null) {
                        mUOLAdsListener.onError(mRule);
                    }
                }
            }
    }
}
