package br.com.obnelia.tools.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.controller.UOLAdsListener;
import br.com.obnelia.tools.ads.controller.UOLAdsViewListener;
import br.com.obnelia.tools.ads.model.bean.AdsType;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.model.bean.config.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.business.AdsBO;
import br.com.obnelia.tools.uolads.R;

import java.util.List;

import kotlin.jvm.functions.Function0;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de suporte a UOLAds.
 *
 */
public class UOLAds extends RelativeLayout implements UOLAdsListener {

    public interface UOLAdsVisibilityListener {
        void onGone();
    }

    /** LOG_TAG - Inicializando o LOG_TAG. */
    public static final String LOG_TAG = UOLAds.class.getSimpleName();

    /** AdsUnit - Ads Unit. */
    public String mAdUnit;

    /** AdsTag - Ads Tag. */
    public String mAdsTag;

    /** AdsType - Ads Type. */
    public AdsType mAdsType;

    /** AdsVisibilityListener - Listener notificado quando a publicidade é escondida. */
    public UOLAdsVisibilityListener mAdsVisibilityListener;

    /** UOLAdsConfigBean - Configuração da publicidade. */
    public UOLAdsConfigBean mUOLAdsConfigBean;

    /** View - View. */
    public UOLAdsViewListener mView;

    /** ClickListener - Listener para eventos de click. */
    public Function0<Void> mClickListener;

    /**
     * Construtor sem parâmetro.
     * @param context Contexto da aplicação.
     */
    public UOLAds(Context context) {
        super(context);
        // With null attrs the styled attributes fall back to defaults, so the tag is null and the
        // type comes from -1.
        init(null);
    }

    /**
     * Construtor.
     * @param context Contexto da aplicação.
     * @param attrs Atributos para definir a publicidade.
     */
    public UOLAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Construtor.
     * @param context Contexto da aplicação.
     * @param attrs Atributos para definir a publicidade.
     * @param defStyle Estilos.
     */
    public UOLAds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private String getAdsTag(AttributeSet attrs) {
        String adsTag;
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UOLAds,
                0, 0
        );

        try {
            adsTag = typedArray.getString(R.styleable.UOLAds_adsTag);
        } catch (Exception ex) {
            adsTag = null;
            Log.e(LOG_TAG, "Erro ao pegar a tag da propaganda.");
        } finally {
            // The array is recycled in every case and must not be read after this.
            typedArray.recycle();

        }

        return adsTag;
    }

    private AdsType getAdsType(AttributeSet attrs) {
        AdsType adsType;
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UOLAds,
                0, 0
        );

        try {
            // -1 is passed on when the attribute is absent. Any exception from reading or
            // converting leaves the type null.
            adsType = AdsType.fromInt(typedArray.getInt(R.styleable.UOLAds_adsType, -1));
        } catch (Exception ex) {
            adsType = null;
            Log.e(LOG_TAG, "Erro ao pegar o tipo da propaganda.");
        } finally {
            typedArray.recycle();
        }

        return adsType;
    }

    /**
     * Inicializando a propaganda que será exibida.
     * @param attrs Atributos para definir a publicidade.
     */
    private void init(AttributeSet attrs) {

        // Obtendo os atributos do XML.
        mAdsTag = getAdsTag(attrs);
        mAdsType = getAdsType(attrs);
    }

    private void initializeComponents() {

        // The rule is looked up again in updateAdUnitIfChanged and isAdUnitEmpty, each time
        // building a fresh AdsBO.
        if (AdsSingleton.getInstance().getAdsBean() != null) {
            // Lendo a configuração.
            RulesSequenceItemBean ruleTag = (new AdsBO()).getRuleForTag(mAdsTag, this.mUOLAdsConfigBean);

            // Pegando a view.
            if (mAdsTag != null) {
                // Verificando se o adUnit mudou.
                boolean isNewAdsUnit = updateAdUnitIfChanged();

                // Caso a ads já esteja configurada e não seja para atualizar a view.
                // Ou a adsUnit esteja em branco.
                if ((mView == null || isNewAdsUnit) && !isAdUnitEmpty()) {

                    // Caso não exista a view ou exista e foi atualizando o adUnit

                    // Criando o banner.
                    destroy();
                    mView = new UOLAdsBanner(getContext(), mAdsType, ruleTag, this.mUOLAdsConfigBean);
                    ((UOLAdsBanner) mView).setListener(this);
                } else if (ruleTag == null || isAdUnitEmpty()) {

                    destroy();
                    mView = null;
                }
            } else {
                mView = null;
            }

            if (mView != null && ruleTag != null) {

                // Setando a propriedade adUnit.
                mAdUnit = ruleTag.getAdUnit();

                // Children are cleared before re-adding, so repeated updates do not stack ad
                // views.
                removeAllViews();
                if (mView instanceof View) {
                    addView((View) mView);

                } else if (mView instanceof UOLAdsBanner) {
                    ((UOLAdsBanner) mView).setRule(ruleTag);
                    ((UOLAdsBanner) mView).setUOLAdsConfigBean(this.mUOLAdsConfigBean);

                    View adView = ((UOLAdsBanner) mView).getAdView();
                    if (adView != null) {
                        addView(adView);
                    }
                }

            } else {

                // Removendo a view.
                removeAllViews();
                // Once hidden here, only updateOnResume makes the view visible again.
                setVisibility(View.GONE);
            }
        } else {
            // With no ads config, the fallback always uses a null rule, so it shows white.
            showDefaultBanner(null);
        }
    }

    /**
     * Exibir o banner padrão.
     * @param rule Regra a ser aplicada para configuração da view.
     */
    private void showDefaultBanner(RulesSequenceItemBean rule) {
        if (getContext() != null) {
            View view = new View(getContext());

            // Without an ads type the fallback view keeps no background color.
            if (mAdsType != null) {

                if (rule != null && rule.getBackgroundColor() != null && !rule.getBackgroundColor().isEmpty()) {
                    List<Float> backgroundColor = rule.getBackgroundColor();

                    // Needs at least four entries: red, green and blue in 0–255, then alpha as a
                    // 0–1 fraction. For example [255, 0, 0, 0.5] gives argb(127, 255, 0, 0).
                    int colorRed = backgroundColor.get(0).intValue();
                    int colorGreen = backgroundColor.get(1).intValue();
                    int colorBlue = backgroundColor.get(2).intValue();
                    int colorAlpha = Float.valueOf(backgroundColor.get(3) * 255).intValue();

                    view.setBackgroundColor(Color.argb(colorAlpha, colorRed, colorGreen, colorBlue));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }

            // Trocando os elementos.
            removeAllViews();
            addView(view);
        }
    }

    /**
     * Atualizando a view.
     */
    private void update() {

        // The current view is resumed before any config check, even if it is about to be hidden.
        resume();
        if (AdsSingleton.getInstance().getAdsBean() != null && !AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            // publicidade está desabilitada pelo bean.
            this.setVisibility(View.GONE);
            if (mAdsVisibilityListener != null) {
                mAdsVisibilityListener.onGone();
            }
        } else if (AdsSingleton.getInstance().getAdsBean() != null) {
            // Trazendo as configurações.
            initializeComponents();

            // Atualizando a view.
            if (mView != null && getVisibility() == View.VISIBLE) {
                // Skipped while the container is hidden, including when initializeComponents just
                // hid it.
                mView.update();
            }
        } else {
            showDefaultBanner(null);
        }
    }

    private boolean updateAdUnitIfChanged() {
        // Reports false until a banner has once set mAdUnit, or while no rule matches.
        if (mAdUnit != null) {
            RulesSequenceItemBean ruleTag = (new AdsBO()).getRuleForTag(mAdsTag, this.mUOLAdsConfigBean);

            if (ruleTag != null) {
                return !mAdUnit.equals(ruleTag.getAdUnit());
            }
        }

        return false;
    }

    /**
     * Ciclo de vida - destroy.
     */
    public void destroy() {
        if (mView != null) {
            mView.destroy();
        }
    }

    /**
     * Obtendo o bean de configuração.
     * @return Configuração de publicidade.
     */
    public UOLAdsConfigBean getUOLAdsConfigBean() {
        return mUOLAdsConfigBean;
    }

    public boolean isAdUnitEmpty() {
        RulesSequenceItemBean ruleTag = (new AdsBO()).getRuleForTag(mAdsTag, this.mUOLAdsConfigBean);
        return ruleTag == null || StringUtils.isBlank(ruleTag.getAdUnit());
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
        if (mClickListener != null)
            mClickListener.invoke();
    }

    @Override
    public void onError(RulesSequenceItemBean bean) {
        showDefaultBanner(bean);
    }

    /**
     * Ciclo de vida - pause.
     */
    public void pause() {
        if (mView != null) {
            mView.pause();
        }
    }

    /**
     * Ciclo de vida - resume.
     */
    public void resume() {
        if (mView != null) {
            mView.resume();
        }
    }

    public void setAdsVisibilityListener(UOLAdsVisibilityListener visibilityListener) {
        this.mAdsVisibilityListener = visibilityListener;

    }

    public void setClickListener(Function0<Void> clickListener) {
        this.mClickListener = clickListener;
    }

    public void setUOLAdsConfigBean(UOLAdsConfigBean uolAdsConfigBean) {
        this.mUOLAdsConfigBean = uolAdsConfigBean;
    }

    public void updateAdsTag(String adsTag) {
        this.mAdsTag = adsTag;
    }

    /**
     * Método para atualizar o elemento.
     */
    public void updateOnResume() {
        // Hides without calling onGone. If ads are disabled and this is already GONE, the else
        // branch makes it visible. update then hides it again and calls onGone.
        if (AdsSingleton.getInstance().getAdsBean() != null && !AdsSingleton.getInstance().getAdsBean().isEnabled() && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            update();
        }
    }

    /**
     * Método para atualizar o elemento.
     */
    public void updateOnScroll() {
        update();
    }

    /**
     * Método para atualizar o elemento.
     */
    public void updateOnSelection() {
        update();
    }
}
