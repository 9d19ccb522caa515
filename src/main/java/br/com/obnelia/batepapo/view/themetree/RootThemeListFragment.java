/*
 * Shows the top-level list of chat themes, with an optional nearby entry as the list header and a
 * legal banner as the footer. On start it fetches the theme tree through ThemeTreeBO the first
 * time, and otherwise redraws from data already held. A successful response is turned into
 * RootThemeBean entries stored in ChatUOLSingleton, which is also where the adapter reads them.
 * Along the way, configured "other" themes are grouped under one item, aliases are applied and
 * palette colors are assigned. The inner UI class owns the views and switches among loading, list
 * and timeout states, and failures are logged to Answers with the network type.
 */
package br.com.obnelia.batepapo.view.themetree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.batepapo.bean.themetree.RootThemeBean;
import br.com.obnelia.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.themetree.RootThemeListAdapter;
import br.com.obnelia.batepapo.model.business.metrics.tracks.LegalBannerTrack;
import br.com.obnelia.batepapo.model.business.metrics.tracks.TutorialShownTrack;
import br.com.obnelia.batepapo.model.business.themetree.ThemeTreeBO;
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.batepapo.utils.UtilsView;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.view.BaseFragment;
import br.com.obnelia.batepapo.view.components.banner.LegalBanner;
import br.com.obnelia.batepapo.view.components.singleclick.SingleClickTouchListener;
import br.com.obnelia.batepapo.view.components.themeitem.RootThemeItem;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.request.model.business.UIRequestListener;
import br.com.obnelia.tutorial.model.business.TutorialBO;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class RootThemeListFragment extends BaseFragment {

    private static final String TAG = RootThemeListFragment.class.getSimpleName();
    /**
     * Fraction each channel is moved toward white for the item background; the divider keeps the
     * unmodified palette color.
     */
    private static final float COLOR_LIGHTER_FACTOR = 0.1f;
    /**
     * Maximum channel value, used by lighter to scale channels into the 0..1 range and back.
     */
    private static final int RGB_DIVIDER = 255;

    private ThemeTreeBO mThemeBO;
    /**
     * Stays null until a non-null response arrives; onStart uses it to choose between fetching and
     * redrawing.
     */
    private ThemeNodeBean mRootNodeBean;
    private RootThemeListAdapter mRootListAdapter;
    private UI mUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so mRootNodeBean is kept and
        // onStart redraws instead of fetching again; mUI is still rebuilt in onCreateView.
        setRetainInstance(true);
        // Created here because onCreate runs before onCreateView, whose UI constructor attaches
        // this adapter to the list.
        mRootListAdapter = new RootThemeListAdapter(getActivity(), R.id.theme_root_list);
        mThemeBO = new ThemeTreeBO();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_theme_root, container, false);
        mUI = new UI(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing is loaded while the fragment has no activity.
        if (null == getActivity()) {
            return;
        }

        if (null == mRootNodeBean) {
            loadThemes();
        } else {
            updateThemes();
        }
    }

    @Override
    public void onStop() {
        // Asks the business object to cancel any themes request still in flight when the fragment
        // stops.
        if(mThemeBO != null) {
            mThemeBO.cancelThemesRequest();
        }

        super.onStop();
    }

    @Override
    public void reload() {
        // Always refetches, even when themes are already held.
        loadThemes();
    }

    @Override
    public void sendMetrics() {
        // A metrics track is sent only when the tutorial has been shown.
        if (TutorialBO.isTutorialShown(getContext())) {
            TutorialShownTrack track = new TutorialShownTrack();
            UOLMetricsTrackerManager.getInstance().sendTrack(track);
        }
    }

    private void loadThemes() {
        // The listener later moves the view to the list state or to the timeout state.
        mUI.toLoadingState();
        RootThemesRequestListener listener = new RootThemesRequestListener();

        mThemeBO.getRootThemes(listener);
    }

    private void updateThemes() {
        // The root-loaded broadcast is sent on every call, even when mRootNodeBean is still null.
        Intent rootLoadedIntent = new Intent("br.com.obnelia.batepapo.INTENT_HOME_ROOT_LOADED");
        getActivity().sendBroadcast(rootLoadedIntent);

        if (null != mRootNodeBean) {
            mUI.updateNearbyItemStatus();

            if (null != mRootListAdapter) {
                // The adapter is fed from the singleton's root themes, which retainThemes must
                // have rebuilt beforehand.
                mRootListAdapter.update(ChatUOLSingleton.getInstance().getRootThemes());
                mRootListAdapter.notifyDataSetChanged();
            }
            mUI.toNormalState();
        }
    }

    private void retainThemes(List<ThemeNodeBean> themesList) {
        // A null or empty list returns before the reset, so the singleton keeps its previous
        // themes and updateThemes shows those.
        if (themesList == null || themesList.isEmpty()) {
            return;
        }
        // The singleton's themes are reset so the rebuild reflects only this response.
        ChatUOLSingleton.getInstance().resetThemes();
        boolean isOthersItemNecessary = false;

        for (ThemeNodeBean theme : themesList) {
            if (null == theme) {
                continue;
            }

            RootThemeBean rootTheme = new RootThemeBean();
            rootTheme.setId(theme.getId());
            rootTheme.setName(theme.getName());
            rootTheme.setRoomAmount(theme.getRoomAmount());

            // The fqn is split so the root segment can serve as the grouping key.
            String[] splitted = NodeBean.parseFqn(theme.getFqn());
            AppConfigBean remoteConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();

            // A theme whose name is listed in the remote "other themes" goes to the others
            // collection rather than becoming a root entry, and flags that one grouping item is
            // needed.
            if (null != remoteConfig && null != remoteConfig.getOtherThemes() && remoteConfig.getOtherThemes().contains(theme.getName())) {
                ChatUOLSingleton.getInstance().addOthersThemes(theme);
                isOthersItemNecessary = true;
            } else {
                // The key is the remote alias of the root segment, falling back to the segment
                // itself when there is no config or no alias; with an alias from "a" to "b", the
                // theme is stored under "b".
                String key = null != remoteConfig ? remoteConfig.getAlias(NodeBean.getRootTheme(splitted)) : null;
                if (null == key) {
                    key = NodeBean.getRootTheme(splitted);
                }
                ChatUOLSingleton.getInstance().addRootTheme(key, rootTheme);
            }
        }

        createOthersThemesItemIfNecessary(isOthersItemNecessary);
        setRootThemesColors();
    }

    private void createOthersThemesItemIfNecessary(boolean isOthersItemNecessary){
        // The flag is set only when remoteConfig was non-null, which the dereferences below rely
        // on.
        if(isOthersItemNecessary){
            AppConfigBean remoteConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();

            RootThemeBean rootTheme = new RootThemeBean();
            rootTheme.setId(null);
            rootTheme.setName(remoteConfig.getRootThemes().getOthersName());
            // The grouping item has a null id, and the configured others name serves as both its
            // key and its display name.
            ChatUOLSingleton.getInstance().addRootTheme(remoteConfig.getRootThemes().getOthersName(), rootTheme);
        }
    }

    private void setRootThemesColors() {
        // Palette entries are color resource ids resolved through ContextCompat.getColor.
        Iterator<Integer> itColors = ChatUOLSingleton.getInstance().getRootThemesColors().iterator();

        if (null != getActivity()) {
            for (RootThemeBean themeItem : ChatUOLSingleton.getInstance().getRootThemes()) {
                int color = ContextCompat.getColor(getActivity(), itColors.next());
                themeItem.setDividerColor(color);
                themeItem.setColor(RootThemeListFragment.lighter(color, COLOR_LIGHTER_FACTOR));

                // The iterator restarts when the palette runs out, so three colors over five
                // themes give colors 1, 2, 3, 1, 2.
                if (!itColors.hasNext()) {
                    itColors = ChatUOLSingleton.getInstance().getRootThemesColors().iterator();
                }
            }

            // The default root theme always gets this fixed color resource instead of a palette
            // entry.
            int color = ContextCompat.getColor(getActivity(), R.color.home_root_theme_item_15);
            RootThemeBean themeItem = ChatUOLSingleton.getInstance().getRootThemeDefault();
            themeItem.setDividerColor(color);
            themeItem.setColor(RootThemeListFragment.lighter(color, COLOR_LIGHTER_FACTOR));
        }
    }

    private void sendFabricEvent(String tipo, UOLCommRequestException e){
        // Nothing is logged unless Fabric is initialized; the exception text is attached only when
        // one is given.
        if(Fabric.isInitialized()){
            if(e == null){
                Answers.getInstance().logCustom(new CustomEvent("Erro de carregamento")
                        .putCustomAttribute("Tipo", tipo)
                        .putCustomAttribute("Rede", getNetwork()));
            }else{
                Answers.getInstance().logCustom(new CustomEvent("Erro de carregamento")
                        .putCustomAttribute("Tipo", tipo)
                        .putCustomAttribute("Rede", getNetwork())
                        .putCustomAttribute("Exception", e.toString()));
            }
        }
    }

    private String getNetwork() {
        // An empty string is returned when the fragment is detached or there is no active network;
        // otherwise the result is the type name, such as "WIFI".
        String networkType = "";

        if (null != getActivity()) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null) {
                networkType = networkInfo.getTypeName();
            }
        }

        return networkType;
    }

    /**
     * Holds the views of one inflated layout and moves between the list, loading and timeout
     * states.
     */
    class UI {
        private final ListView mThemeListView;
        private final View mTimeoutLayout;
        private final View mReloadButton;
        private final ProgressBar mLoadingProgress;
        private final RootThemeItem mNearbyRootLayout;

        UI(View v) {
            mLoadingProgress = (ProgressBar) v.findViewById(R.id.theme_root_progress);
            mThemeListView = (ListView) v.findViewById(R.id.theme_root_list);
            mTimeoutLayout = v.findViewById(R.id.theme_root_timeout);
            // The updateNearbyItemStatus call inside createNearbyItem runs while mNearbyRootLayout
            // is still null, so the details-below text is first filled in by updateThemes.
            mNearbyRootLayout = createNearbyItem();
            mReloadButton = v.findViewById(R.id.timeout_reload_button);

            setupUI();
        }

        void setupUI() {
            // Header and footer are added before setAdapter, an order that older ListView versions
            // require.
            mThemeListView.addFooterView(createLegalBannerItem());

            // A header is added only when the remote config enables the nearby item.
            if(null != mNearbyRootLayout) {
                mThemeListView.addHeaderView(mNearbyRootLayout);
            }

            mThemeListView.setAdapter(mRootListAdapter);
            mReloadButton.setOnClickListener(new ReloadButtonClickListener());
        }

        private View createLegalBannerItem() {
            LegalBanner banner = new LegalBanner(getActivity());
            banner.setLegalBannerType(LegalBanner.LegalBannerType.Home);
            banner.setBackgroundResource(R.drawable.legalbanner_alpha_selector);
            banner.setMetricsTrack(new LegalBannerTrack());
            banner.reloadBanner();

            return banner;
        }

        RootThemeItem createNearbyItem() {
            // The result stays null when there is no remote config or nearby is disabled.
            RootThemeItem nearbyItem = null;
            AppConfigBean remoteConfig = ChatUOLSingleton.getInstance().getAppRemoteConfig();

            if (null != remoteConfig && remoteConfig.isIncludeNearby()) {
                nearbyItem = new RootThemeItem(getActivity());
                nearbyItem.setTitleText(RootThemeListFragment.this.getResources().getString(R.string.theme_root_nearby_theme_text));
                nearbyItem.setDetailsAboveText(RootThemeListFragment.this.getResources().getString(R.string.theme_root_nearby_theme_above_text));
                nearbyItem.setDetailsAboveVisibility(View.VISIBLE);
                updateNearbyItemStatus();
                nearbyItem.setDetailsBelowVisibility(View.VISIBLE);
                nearbyItem.setIcon(R.drawable.ic_nearby_root);
                // The style color comes from a color resource id held in the singleton.
                nearbyItem.setThemeStyle(ContextCompat.getColor(getActivity(), ChatUOLSingleton.getInstance().getNearbyThemeColor()));
                nearbyItem.configureNearbyStyle();
                nearbyItem.setOnTouchListener(new SingleClickTouchListener());
                nearbyItem.setOnClickListener(new NearbyThemeClickListener());
            }

            return nearbyItem;
        }

        private void updateNearbyItemStatus() {
            // Location being off takes priority over the nick; with location on, the nick text is
            // used when a stored nick exists, otherwise the no-nick text.
            if(null != mNearbyRootLayout) {
                UserSharedPersistence userSP = new UserSharedPersistence();
                LocalUserBean localUser = userSP.getLocalUser(getActivity());

                boolean isLocationActive = Utils.isLocationActive(getActivity());
                if (!isLocationActive) {
                    mNearbyRootLayout.setDetailsBelowText(RootThemeListFragment.this.getResources().getString(R.string.theme_root_nearby_theme_details_no_location_text));
                } else if (null != localUser && null != localUser.getNick()) {
                    mNearbyRootLayout.setDetailsBelowText(RootThemeListFragment.this.getResources().getString(R.string.theme_root_nearby_theme_details_has_nick_text, localUser.getNick()));
                } else {
                    mNearbyRootLayout.setDetailsBelowText(RootThemeListFragment.this.getResources().getString(R.string.theme_root_nearby_theme_details_no_nick_text));
                }
            }
        }

        void toNormalState() {
            // Each state method shows exactly one of the three views and hides the other two.
            Utils.updateVisibility(new View[]{mThemeListView}, null, new View[]{mLoadingProgress, mTimeoutLayout});
        }

        void toLoadingState() {
            Utils.updateVisibility(new View[]{mLoadingProgress}, null, new View[]{mThemeListView, mTimeoutLayout});
        }

        void toEmptyState() {
            Utils.updateVisibility(new View[]{mTimeoutLayout}, null, new View[]{mLoadingProgress, mThemeListView});
        }

    }

    class RootThemesRequestListener implements UIRequestListener<ThemeNodeBean> {

        private RootThemesRequestListener() {
        }

        @Override
        public void onSuccess(ThemeNodeBean response, List<Cookie> cookies, Map<String, String> headers) {
            // A null response counts as empty: it logs "Vazio" and shows the timeout layout, and
            // still broadcasts root-loaded so listeners are notified.
            if (null != response) {
                mRootNodeBean = response;
                // retainThemes must run before updateThemes, because the adapter reads the
                // singleton that it rebuilds.
                retainThemes(mRootNodeBean.getSubThemes());
                updateThemes();
            } else {
                sendFabricEvent("Vazio",null);
                mUI.toEmptyState();

                Intent rootLoadedIntent = new Intent("br.com.obnelia.batepapo.INTENT_HOME_ROOT_LOADED");
                getActivity().sendBroadcast(rootLoadedIntent);
            }
        }

        @Override
        public void onError(int index, UOLCommRequestException e) {
            // Errors leave earlier data in place and show the timeout layout with its reload
            // button; unlike the empty case, no root-loaded broadcast is sent.
            mUI.toEmptyState();
            sendFabricEvent("Erro",e);
        }

        @Override
        public void onTimeout() {
            // A timeout is handled like an error, but logs no exception.
            mUI.toEmptyState();
            sendFabricEvent("Timeout",null);
        }
    }

    class ReloadButtonClickListener implements View.OnClickListener {

        private ReloadButtonClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // Refetches themes and then broadcasts a reload intent for the home screen.
            loadThemes();

            Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_RELOAD_HOME_SCEEN");
            getActivity().sendBroadcast(intent);
        }
    }

    class NearbyThemeClickListener implements View.OnClickListener {
        private NearbyThemeClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            // The slide transition is set on the activity before the nearby screen is opened.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            UtilsView.openNearbyActivity(getActivity(), false);
        }
    }

    // Blends the color toward white by the given fraction, keeping its alpha.
    private static int lighter(int color, float fraction) {
        float red = Color.red(color);
        float green = Color.green(color);
        float blue = Color.blue(color);
        // Each channel becomes c*(1-f) + 255*f; with f = 0.1, a channel of 0 gives 25.5 and 200
        // gives 205.5.
        red = (red * ((1 - fraction) / RGB_DIVIDER) + fraction) * RGB_DIVIDER;
        green = (green * ((1 - fraction) / RGB_DIVIDER) + fraction) * RGB_DIVIDER;
        blue = (blue * ((1 - fraction) / RGB_DIVIDER) + fraction) * RGB_DIVIDER;
        int alpha = Color.alpha(color);
        // The int casts truncate rather than round, so 25.5 becomes 25 and 205.5 becomes 205.
        return Color.argb(alpha, (int) (red), (int) (green), (int) (blue));
    }
}
