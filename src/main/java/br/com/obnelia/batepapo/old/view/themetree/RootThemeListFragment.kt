/*
 * Shows the root list of chat themes, with a nearby item as the list header when remote config
 * exists and a legal banner as the footer. Loading goes from onStart or the reload button through
 * homeModel.requestNode. A successful result is stored in mRootNodeBean, sorted into the shared
 * AppSingleton theme maps, given colours, and then pushed to the adapter by updateThemes, which
 * also offers the sales modal at most once per fragment instance. Because the instance is
 * retained, a later onStart with a stored node only refreshes the views, and a pending request is
 * cancelled in onStop.
 */
package br.com.obnelia.batepapo.old.view.themetree

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.business.home.HomeModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.DenunciationMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.home.HomeMetricsTrack
import br.com.obnelia.batepapo.model.business.sales.SalesModelContract
import br.com.obnelia.batepapo.old.controller.themetree.RootThemeListAdapter
import br.com.obnelia.batepapo.old.utils.Utils
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.components.banner.LegalBanner
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.batepapo.view.sales.SalesFragment
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton
import br.com.obnelia.old.batepapo.view.components.singleclick.SingleClickTouchListener
import br.com.obnelia.old.batepapo.view.components.themeitem.RootThemeItem
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException
import br.com.obnelia.tools.log.model.business.UOLLog
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import org.koin.core.KoinComponent
import org.koin.core.inject

class RootThemeListFragment : BaseFragment(), SalesFragment.SalesModalListener, KoinComponent {
    private var mRootListAdapter: RootThemeListAdapter? = null

    /**
     * Last root node received. It stays null until a load succeeds, and onStart uses it to choose
     * between a new request and a refresh.
     */
    private var mRootNodeBean: NodeBean? = null
    private var mUI: UI? = null
    /**
     * Set the first time the sales modal is shown, so that later calls to updateThemes on the same
     * instance skip it.
     */
    private var mSalesModelShown = false

    private val homeModel: HomeModel by inject()
    private val salesModel: SalesModelContract by inject()

    /**
     * Built in onCreateView after the adapter. The init block comes after every property, so
     * setupUI runs only once all views, including the reload button, are assigned.
     */
    inner class UI(parentView: View) {
        val mLoadingProgress: ProgressBar = parentView.findViewById(R.id.theme_root_progress)
        val mThemeListView: ListView = parentView.findViewById(R.id.theme_root_list)
        val mTimeoutLayout: View = parentView.findViewById(R.id.theme_root_timeout)
        val mNearbyRootLayout: RootThemeItem? = createNearbyItem()
        val mReloadButton: View = parentView.findViewById(R.id.timeout_reload_button)

        // Moving this block above the properties would run setupUI against unassigned views.
        init {
            setupUI()
        }

        private fun createLegalBannerItem(): View {
            val context: Context? = activity
            val banner = LegalBanner(context)
            banner.setLegalBannerType(LegalBanner.LegalBannerType.Home)
            banner.setBackgroundResource(R.drawable.legalbanner_alpha_selector)
            banner.setMetricsTrack(DenunciationMetricsTrack())
            return banner
        }

        // Returns null when no remote config bean is loaded, and then setupUI adds no header.
        internal fun createNearbyItem(): RootThemeItem? {
            var layout: RootThemeItem?
            if (AppSingleton.getInstance().remoteConfigBean != null) {
                layout = RootThemeItem(activity)
                layout.setTitleText(resources?.getString(R.string.theme_root_nearby_theme_text))
                layout.setDetailsAboveText(resources?.getString(R.string.theme_root_nearby_theme_above_text))
                layout.setDetailsAboveVisibility(View.VISIBLE)
                // This runs while mNearbyRootLayout is still being assigned, so it finds null and
                // leaves the text unset; updateThemes fills it in later.
                updateNearbyItemStatus()
                layout.setDetailsBelowVisibility(View.VISIBLE)
                layout.setIcon(R.drawable.ic_nearby_root)

                activity?.let {
                    layout.setThemeStyle(
                        ContextCompat.getColor(it, ChatUOLSingleton.getInstance().nearbyThemeColor))
                }

                layout.configureNearbyStyle()
                layout.setOnTouchListener(SingleClickTouchListener())
                layout.setOnClickListener(NearbyThemeClickListener())
            } else {
                layout = null
            }
            return layout
        }

        // The header and footer are added before the adapter is set, because ListView on older
        // Android versions accepted them only before setAdapter.
        internal fun setupUI() {
            mThemeListView.addFooterView(createLegalBannerItem())
            if (null != mNearbyRootLayout) {
                mThemeListView.addHeaderView(mNearbyRootLayout)
            }
            mThemeListView.adapter = mRootListAdapter
            mReloadButton.setOnClickListener(ReloadButtonClickListener())
        }

        // Empty state is the timeout layout with its reload button, used when the request reports
        // either failure callback.
        internal fun toEmptyState() {
            Utils.updateVisibility(arrayOf<View>(mTimeoutLayout), null, arrayOf<View>(mLoadingProgress, mThemeListView))
        }

        internal fun toLoadingState() {
            Utils.updateVisibility(arrayOf<View>(mLoadingProgress), null, arrayOf<View>(mThemeListView, mTimeoutLayout))
        }

        internal fun toNormalState() {
            Utils.updateVisibility(arrayOf<View>(mThemeListView), null, arrayOf<View>(mLoadingProgress, mTimeoutLayout))
        }

        // Location status takes precedence over nick. With location off the no-location text is
        // shown even when a nick exists; with location on and nick "ana" the has-nick text is
        // formatted with "ana". It needs isAdded because it reads resources, and a missing string
        // becomes "".
        internal fun updateNearbyItemStatus() {
            val layout = mNearbyRootLayout
            if (layout != null && isAdded) {
                val bean = UserSharedPersistence().localUser
                val detailsText: String = when {
                    !Utils.isLocationActive(activity) ->
                        resources?.getString(R.string.theme_root_nearby_theme_details_no_location_text) ?: ""
                    bean == null || bean.nick == null ->
                        resources?.getString(R.string.theme_root_nearby_theme_details_no_nick_text) ?: ""
                    else ->
                        resources?.getString(R.string.theme_root_nearby_theme_details_has_nick_text,
                            bean.nick) ?: ""
                }
                layout.setDetailsBelowText(detailsText)
            }
        }
    }

    inner class NearbyThemeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            UtilsView.openNearbyActivity(activity, false)
        }
    }

    /**
     * Restarts the load here and broadcasts a reload intent for other receivers in the app.
     */
    inner class ReloadButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            loadThemes()
            activity?.sendBroadcast(Intent("br.com.obnelia.batepapo.INTENT_RELOAD_HOME_SCEEN"))
        }
    }

    /**
     * Adds a placeholder NodeBean to the root theme map, keyed by the configured "others" header
     * name. It does this only when some child matched otherThemes and the config defines that
     * header.
     */
    private fun createOthersThemesItemIfNecessary(hasOthersThemes: Boolean) {
        if (!hasOthersThemes) {
            return
        }

        val remoteConfig = AppSingleton.getInstance().remoteConfigBean
        if (remoteConfig.rootThemes.mapHeaders["others"] == null) {
            return
        }

        val themeName = remoteConfig.rootThemes.mapHeaders["others"]!!
        val bean = NodeBean("", "", themeName, "", "", 0, null, null, null, null,
            null, null, null, null, null, null, null, null)
        AppSingleton.getInstance().mRootThemes[remoteConfig.rootThemes.mapHeaders["others"]!!] = bean
    }

    /**
     * Type name of the active network, or "" when detached or offline.
     */
    private val network: String
        get() {
            activity?.let {
                val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                manager.activeNetworkInfo?.let { info ->
                    return info.typeName
                }
            }
            return ""
        }

    /**
     * The first two callbacks both fall back to the empty state. On success while attached, the
     * node is stored before retainThemes because setRootThemesColors reads mRootNodeBean's
     * children.
     */
    private fun loadThemes() {
        mUI?.toLoadingState()

        homeModel.requestNode("",
            {
                mUI?.toEmptyState()
            },
            {
                mUI?.toEmptyState()
            },
            { node ->
                activity?.let {
                    mRootNodeBean = node
                    Utils.applyNodeAliases(node.children)
                    retainThemes(node.children)
                    updateThemes()
                } ?: run {
                    activity?.sendBroadcast(Intent("br.com.obnelia.batepapo.INTENT_HOME_ROOT_LOADED"))
                }
            })
    }

    /**
     * A null or empty list returns before resetThemes, so the themes from earlier loads stay in
     * place.
     */
    private fun retainThemes(subThemes: List<NodeBean>?) {
        if (subThemes.isNullOrEmpty()) {
            return
        }

        AppSingleton.getInstance().resetThemes()
        var hasOthersThemes = false

        // Each child whose name is in otherThemes goes under othersTheme. Every other child is
        // keyed by one fqn segment; for example, fqn "chat/city/sp" with rootThemeFqnIndex 1 gives
        // the key "city". A later child with the same key replaces the earlier one.
        for (bean in subThemes) {
            val fqnSplit = (bean.fqn).split("/")
            AppSingleton.getInstance().remoteConfigBean.let {
                if (it.otherThemes.contains(bean.name)) {
                    AppSingleton.getInstance().othersTheme?.children?.add(bean)
                    hasOthersThemes = true
                } else {
                    AppSingleton.getInstance().mRootThemes[fqnSplit[it.rootThemeFqnIndex]] = bean
                }
            }
        }

        createOthersThemesItemIfNecessary(hasOthersThemes)
        setRootThemesColors()
    }

    /**
     * Builds the event details from the type and network, and adds the exception text only when
     * one is given.
     */
    private fun sendFabricEvent(type: String, exc: UOLCommRequestException?) {
        val details =
            exc?.let {
                mapOf("Tipo" to type,
                    "Rede" to network,
                    "Exception" to it.toString())
            } ?: mapOf("Tipo" to type,
                "Rede" to network)

        UOLLog.customEvent("Erro de carregamento", details)
    }

    /**
     * Walks the node's children while cycling through the palette, restarting the iterator when it
     * runs out. With three colours and five children, the colours go 1, 2, 3, 1, 2. The divider
     * gets the full colour and the background gets a lightened version.
     */
    private fun setRootThemesColors() {
        var themesColors = ChatUOLSingleton.getInstance().rootThemesColors.iterator()
        val context : Context? = activity
        mRootNodeBean?.children?.let { items ->
            context?.let {
                for (bean in items) {
                    val rootThemeColor = ContextCompat.getColor(it, themesColors.next())
                    bean.dividerColor = rootThemeColor
                    bean.color = lighter(rootThemeColor, COLOR_LIGHTER_FACTOR)
                    if (!themesColors.hasNext()) {
                        themesColors = ChatUOLSingleton.getInstance().rootThemesColors.iterator()
                    }
                }
            }
        }
    }

    override fun onCloseClicked() {
        salesModel.onCloseClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps fields such as mRootNodeBean and mSalesModelShown when the activity is recreated,
        // which is what lets onStart skip the reload.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_theme_root, parent, false)
        // The retained instance outlives its activity, so each new view gets an adapter of the
        // current one; UI.setupUI attaches it. Without an activity it stays null.
        activity?.let { mRootListAdapter = RootThemeListAdapter(it, R.id.theme_root_list) }
        mUI = UI(rootView)
        return rootView
    }

    /**
     * Reports the click to the sales model and then opens the login web view in the in-app flow,
     * tagged as a conversion from the sales modal.
     */
    override fun onOkButtonClicked() {
        salesModel.onOkButtonClicked()

        val intent = Intent(context, LoginWebviewActivity::class.java)
        intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
        intent.putExtra("ARG_IN_APP_CONVERSION", "modal vendas")
        startActivity(intent)
    }

    override fun onSkipClicked() {
        salesModel.onSkipClicked()
    }

    /**
     * Does nothing while detached. Otherwise it either requests the node for the first time or
     * redraws the retained one into the newly created views.
     */
    override fun onStart() {
        super.onStart()
        activity?.let {
            if (mRootNodeBean == null) {
                loadThemes()
            } else {
                updateThemes()
            }
        }
    }

    override fun onStop() {
        // The pending node request is cancelled before super.onStop, so its callbacks cannot
        // update views after the fragment stops.
        homeModel.cancelNode()
        super.onStop()
    }

    override fun reload() {
        loadThemes()
    }

    override fun sendMetrics() {
        UOLMetricsTrackerManager.getInstance().sendTrack(HomeMetricsTrack())
    }

    /**
     * Sends the root-loaded broadcast even when no node is stored yet. The list, the nearby text,
     * the normal state and the sales modal are handled only once a node exists.
     */
    fun updateThemes() {
        activity?.sendBroadcast(Intent("br.com.obnelia.batepapo.INTENT_HOME_ROOT_LOADED"))
        if (null != mRootNodeBean) {
            mUI?.updateNearbyItemStatus()
            mRootNodeBean?.let {
                mRootListAdapter?.update(it)
                mRootListAdapter?.notifyDataSetChanged()
            }
            mUI?.toNormalState()

            // show the sales modal only once
            activity?.let {
                if (salesModel.showSalesModal() && !mSalesModelShown) {
                    mSalesModelShown = true

                    val dialogFragmentPresenter = DialogFragmentPresenter(it)
                    // The presenter observes this fragment's lifecycle before show is called, so
                    // it receives lifecycle events while the modal is displayed.
                    lifecycle.addObserver(dialogFragmentPresenter)
                    val salesFragment = SalesFragment.newInstance()
                    salesFragment.setListener(this)
                    dialogFragmentPresenter.show(salesFragment, SalesFragment.tag)
                    salesModel.onModalShown()
                }
            }
        }
    }

    companion object {
        /**
         * Channel maximum, used to scale 0–255 colour channels to 0–1 and back.
         */
        private var RGB_DIVIDER = 255
        /**
         * Share of white mixed into each channel by lighter.
         */
        private var COLOR_LIGHTER_FACTOR = 0.1f
        val TAG = RootThemeListFragment::class.java.simpleName

        // blends each channel of the color toward white by the given factor
        private fun lighter(color: Int, factor: Float): Int {
            // Each channel becomes c*(1-factor) + 255*factor, truncated. With factor 0.1, red 100
            // gives 90 + 25.5 = 115.5, stored as 115, while 255 stays 255. Alpha is kept
            // unchanged.
            val ratio = (1 - factor) / RGB_DIVIDER
            val red = ((Color.red(color) * ratio + factor) * RGB_DIVIDER).toInt()
            val green = ((Color.green(color) * ratio + factor) * RGB_DIVIDER).toInt()
            val blue = ((Color.blue(color) * ratio + factor) * RGB_DIVIDER).toInt()

            return Color.argb(Color.alpha(color), red, green, blue)
        }
    }
}
