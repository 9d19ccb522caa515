/*
 * Holds in-memory state shared across the app through a lazily created instance. This state covers
 * root themes stored by id, a node that gathers the other themes, a default root theme, a fixed
 * list of color resources, a cookie and a few flags. Themes go in through addRootTheme and
 * addOthersThemes and are read through the getters. resetThemes empties both theme stores but
 * keeps the default theme and the colors. getRootThemes returns a copy, and getRootThemesColors
 * returns a read-only view.
 */
package br.com.obnelia.old.batepapo.utils.config;

import android.util.Log;

import br.com.obnelia.old.batepapo.R;
import br.com.obnelia.old.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.old.batepapo.bean.themetree.RootThemeBean;
import br.com.obnelia.old.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.tools.config.UOLConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Esta classe armazena dados na memória para serem utilizadas durante o tempo
 * em que a aplicação estiver ativa.
 */

public final class ChatUOLSingleton {

    public static final String TAG = ChatUOLSingleton.class.getSimpleName();

    /**
     * Created on the first getInstance call that finds it null. The field is public and not final,
     * so assigning it changes what getInstance returns.
     */
    public static ChatUOLSingleton sInstance;

    public static final String DEFAULT_THEME = "DEFAULT_THEME";

    public boolean mConnectionLost;
    public boolean mInterstitialStart;

    public Object mCookie = null;

    /**
     * Root theme with a null id and the DEFAULT_THEME name. The constructor never puts it in
     * mRootThemes, so callers reach it only through getRootThemeDefault.
     */
    public final RootThemeBean mDefaultRootTheme;
    /**
     * LinkedHashMap keeps insertion order. Putting an id again replaces the value but keeps the
     * id's first position: adding "a", then "b", then "a" again lists a, b.
     */
    public final LinkedHashMap<String, RootThemeBean> mRootThemes = new LinkedHashMap<>();
    public final ThemeNodeBean mOthersThemes = new ThemeNodeBean();
    public final List<Integer> mRootThemesColors = new ArrayList<>();

    public boolean subscriber;
    public boolean mShowedEnableImagesMessage;

    /**
     * Public, so instances can also be built outside getInstance. Each one fills its own color
     * list before building its default theme.
     */
    public ChatUOLSingleton() {
        populateRootThemesColors();
        mDefaultRootTheme = new RootThemeBean();
        mDefaultRootTheme.setId(null);
        mDefaultRootTheme.setName(DEFAULT_THEME);
    }

    public static ChatUOLSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new ChatUOLSingleton();
        }
        return sInstance;
    }

    public void addOthersThemes(ThemeNodeBean pSubTemas) {
        this.mOthersThemes.addSubTheme(pSubTemas);
    }

    /**
     * An existing id is overwritten, and getRootTheme returns null for an id never added.
     */
    public void addRootTheme(String pId, RootThemeBean pSalas) {
        this.mRootThemes.put(pId, pSalas);
    }

    public void clearCookie() {
        mCookie = null;
    }

    /**
     * When the config manager has no AppConfigBean, an empty one is built and an error is logged.
     * The fallback is not kept, so each call asks the manager again.
     */
    public AppConfigBean getAppRemoteConfig() {
        AppConfigBean appConfigBean = UOLConfigManager.getInstance().getBean(AppConfigBean.class);
        if (appConfigBean == null) {
            appConfigBean = new AppConfigBean();
            Log.e(TAG, "Falha ao carregar AppConfigBean.class, arquivo criado temporáriamente para evitar crash.");
        }
        return appConfigBean;
    }

    public boolean getConnectionLost() {
        return mConnectionLost;
    }

    public Object getCookie() {
        return this.mCookie;
    }

    public boolean getInterstitialStart() {
        return mInterstitialStart;
    }

    /**
     * This color is separate from the fourteen entries in mRootThemesColors.
     */
    public int getNearbyThemeColor() {
        return R.color.home_root_theme_nearby;
    }

    public ThemeNodeBean getOthersThemes() {
        return mOthersThemes;
    }

    public RootThemeBean getRootTheme(String pId) {
        return mRootThemes.get(pId);
    }

    public RootThemeBean getRootThemeDefault() {
        return mDefaultRootTheme;
    }

    /**
     * A new list in insertion order; changes to it do not touch the map.
     */
    public List<RootThemeBean> getRootThemes() {
        return new ArrayList<>(mRootThemes.values());

    }

    /**
     * A read-only view of the live list rather than a copy; any attempt to change it throws
     * UnsupportedOperationException.
     */
    public List<Integer> getRootThemesColors() {
        return Collections.unmodifiableList(mRootThemesColors);
    }

    /**
     * Remove todos os temas armazenados.
     */
    public void resetThemes() {
        // Clears themes only; mDefaultRootTheme and the color list stay.
        mRootThemes.clear();
        mOthersThemes.clearSubThemes();
    }

    public void setConnectionLost(boolean connectionLost) {
        this.mConnectionLost = connectionLost;
    }

    public void setCookie(Object pCookie) {
        this.mCookie = pCookie;
    }

    public void setInterstitialStart(boolean pFlag) {
        mInterstitialStart = pFlag;
    }

    public void setShowedEnableImagesMessage(boolean pShowedEnableImagesMessage) {
        this.mShowedEnableImagesMessage = pShowedEnableImagesMessage;
    }

    public boolean showedEnableImagesMessage() {
        return mShowedEnableImagesMessage;
    }

    /**
     * Adds fourteen color resources in order, so index k holds item k+1, for example index 0 holds
     * item_1.
     */
    private void populateRootThemesColors() {
        mRootThemesColors.add(R.color.home_root_theme_item_1);
        mRootThemesColors.add(R.color.home_root_theme_item_2);
        mRootThemesColors.add(R.color.home_root_theme_item_3);
        mRootThemesColors.add(R.color.home_root_theme_item_4);
        mRootThemesColors.add(R.color.home_root_theme_item_5);
        mRootThemesColors.add(R.color.home_root_theme_item_6);
        mRootThemesColors.add(R.color.home_root_theme_item_7);
        mRootThemesColors.add(R.color.home_root_theme_item_8);
        mRootThemesColors.add(R.color.home_root_theme_item_9);
        mRootThemesColors.add(R.color.home_root_theme_item_10);
        mRootThemesColors.add(R.color.home_root_theme_item_11);
        mRootThemesColors.add(R.color.home_root_theme_item_12);
        mRootThemesColors.add(R.color.home_root_theme_item_13);
        mRootThemesColors.add(R.color.home_root_theme_item_14);
    }
}
