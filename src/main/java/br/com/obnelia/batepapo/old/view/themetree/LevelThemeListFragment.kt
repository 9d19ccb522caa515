/*
 * Shows one level of a theme tree as a list, where each row is either a sub-theme or a chat room,
 * and lets the user move down the tree or enter a room. Navigation extras arrive through the host
 * activity's intent, or through the fragment arguments when the intent has no extras; onCreateView
 * reads them into fields, and onStart builds the adapter and starts loading. The ThemeList
 * callbacks switch the loading, empty and retry views, and after a successful load they may open
 * the onboarding screen or the full-room dialog. Item clicks build the next Intent, which goes
 * through the adult-content wall first when the node needs it. The instance is retained, so loaded
 * data, the list position and the flags survive configuration changes.
 */
package br.com.obnelia.batepapo.old.view.themetree

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.node.NodeType
import br.com.obnelia.batepapo.model.business.fullroom.FullRoomModelContract
import br.com.obnelia.batepapo.model.business.metrics.tracks.HomeThemesMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.ListThemesMetricsTrack
import br.com.obnelia.batepapo.model.business.onboard.OnboardModelContract
import br.com.obnelia.batepapo.old.controller.themetree.LevelThemeListAdapter
import br.com.obnelia.batepapo.old.controller.themetree.NavigationTracker
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.batepapo.util.extensions.isAdultContent
import br.com.obnelia.batepapo.view.adult.AdultContentWallActivity
import br.com.obnelia.batepapo.view.fullroom.FullRoomFragment
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.batepapo.view.onboard.OnboardActivity
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.old.batepapo.utils.UtilsDrawable
import br.com.obnelia.old.batepapo.view.components.maskimageview.MaskImageView
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean
import br.com.obnelia.tools.widgets.textview.CustomTextView

import org.koin.core.KoinComponent
import org.koin.core.inject

class LevelThemeListFragment : BaseFragment(), KoinComponent, FullRoomFragment.FullRoomListener {

    private val onboardModel: OnboardModelContract by inject()
    private val fullRoomModel: FullRoomModelContract by inject()

    /**
     * Set once onboarding has been launched, so the full-room dialog is not stacked on top of it
     * for the rest of this retained instance's life.
     */
    private var hasShownOnboard: Boolean = false
    private var mThemeListAdapter: LevelThemeListAdapter? = null
    private var mParentId: String? = null
    private var mSearchOrigin: Boolean = false
    private var mParentColor: Int? = null
    private var mDividerColor: Int? = null
    private var mThemeListView: ListView? = null
    private var mEmptyView: View? = null
    private var mLoading: ProgressBar? = null
    private var mRetryView: View? = null
    private var mParentName: String? = null
    private var mRootThemeName: String? = null
    /**
     * Drawable resource id read from the extras, where 0 means the extra was absent.
     */
    private var mIconDrawable: Int = 0
    /**
     * First visible row, saved in onSaveInstanceState and restored with setSelection in onStart;
     * it lives in the retained instance, not in the saved Bundle.
     */
    private var mListPosition: Int = 0
    /**
     * Target of the last item click; a null value means nothing is opened.
     */
    private var nextIntent: Intent? = null
    private var mMetricsHome: Boolean = false
    /**
     * Set by an item click so that the next onStart does not reload a canceled request; onStart
     * always clears it again.
     */
    private var mIsBacking: Boolean = false
    /**
     * Read from the extras and used by BackBtnListener both as the NavigationTracker key and as
     * the container id passed to replace.
     */
    private var mGroupId: Int = 0

    override fun reload() {
        // Don't need to implement.
    }

    /**
     * Loads by parent id when there is one, otherwise only when the parent name matches the
     * remote-config header for "others"; in any other case nothing is requested and the list stays
     * in its loading state. Requires mThemeListAdapter to exist, so it must run after onStart has
     * built it.
     */
    private fun loadData() {
        val remoteConfigBean = AppSingleton.getInstance().remoteConfigBean

        when {
            mParentId != null -> mThemeListAdapter!!.loadData(this.mParentId!!, this.mSearchOrigin)
            // Compares against the header name taken from the remote configuration, so a theme
            // with no id is recognised by its display name alone.
            this.mParentName == remoteConfigBean.rootThemes.mapHeaders["others"] -> mThemeListAdapter!!.loadOthersThemes()
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun mapTabletViews(view: View) {
        val themeIcon = view.findViewById<ImageView>(R.id.header_level_theme_icon)
        themeIcon.background = resources.getDrawable(this.mIconDrawable)
        val headerTitleContainer = view.findViewById<RelativeLayout>(R.id.header_level_theme_title_container)
        headerTitleContainer.setBackgroundColor(this.mParentColor!!)
        val headerTitle = view.findViewById<CustomTextView>(R.id.header_level_theme_title)
        headerTitle.text = this.mParentName
        val headerArrowIcon = view.findViewById<MaskImageView>(R.id.header_level_theme_arrow_icon)

        headerArrowIcon.setColor(UtilsDrawable.createColorStateList(activity, R.color.header_level_theme_arrow, this.mDividerColor!!))

        val headerContainer = view.findViewById<LinearLayout>(R.id.header_level_theme)
        headerContainer.setBackgroundColor(this.mDividerColor!!)
    }

    /**
     * The full-room modal is shown only when onboarding was not just launched and the model agrees
     * to show it.
     */
    private fun needToShowFullRoomDialog(): Boolean {
        return !hasShownOnboard
            && fullRoomModel.showFullRoomModal()
    }

    private fun showFullRoomDialog() {
        // Does nothing when the fragment is detached; the model records the modal as shown only
        // after it has been handed to the presenter.
        activity?.also { activity ->
            val presenter = DialogFragmentPresenter(activity)
            // Registers the presenter with this fragment's lifecycle before it shows the dialog.
            lifecycle.addObserver(presenter)

            val fullRoomFragment = FullRoomFragment.newInstance()
            fullRoomFragment.setListener(this)
            presenter.show(fullRoomFragment, FullRoomFragment.tag)

            fullRoomModel.onModalShown()
        }
    }

    override fun onCloseClicked() {
        fullRoomModel.onCloseClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, including the adapter and all fields, across configuration changes,
        // and onStart and onSaveInstanceState rely on that.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_theme_list, container, false)

        mThemeListView = view.findViewById<View>(R.id.theme_list) as ListView
        mEmptyView = view.findViewById(R.id.level_theme_empty_view)
        mLoading = view.findViewById<View>(R.id.level_theme_progress) as ProgressBar
        mRetryView = view.findViewById(R.id.level_theme_retry_view)
        val timeoutReloadButton = view.findViewById<UOLButton>(R.id.timeout_reload_button)
        timeoutReloadButton.setOnClickListener(ReloadBtnListener())
        // The arrow may be missing from this layout, so the safe cast leaves the back handler
        // unset in that case.
        val headerArrowIcon = view.findViewById<View>(R.id.header_level_theme_arrow_icon) as? MaskImageView
        headerArrowIcon?.setOnClickListener(BackBtnListener())

        if (activity == null || activity?.intent == null) {
            Log.e(TAG, "getActivity or getIntent is null")
        } else {
            // Intent extras take priority; the fragment arguments are read only when the intent
            // carries no extras.
            val extras = this.activity?.intent?.extras ?: this.arguments
            if (extras == null) {
                Log.e(TAG, "Intent/bundle extras are null")
            }
            if (extras != null) {
                // Themes without a parent id (e.g. "others") are loaded by name in loadData()
                mParentId = extras.get("br.com.obnelia.batepapo.EXTRA_PARENT_ID") as String?
                mSearchOrigin = extras.getBoolean("br.com.obnelia.batepapo.EXTRA_SEARCH_ORIGN", false)
                // getInt without a default returns 0 for a missing key, so the color fields are
                // non-null whenever the extras exist.
                mParentColor = extras.getInt("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR")
                mDividerColor = extras.getInt("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR")
                mMetricsHome = extras.getBoolean("br.com.obnelia.batepapo.EXTRA_METRICS_HOME")
                mParentName = extras.getString("br.com.obnelia.batepapo.EXTRA_PARENT_NAME")
                mIconDrawable = extras.getInt("br.com.obnelia.batepapo.EXTRA_ICON", 0)
                mGroupId = extras.getInt("br.com.obnelia.batepapo.EXTRA_GROUP_ID", 0)
                mRootThemeName = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOT_THEME_NAME")

                // onStart later uses mParentColor and mDividerColor with !!, so the adapter can
                // only be built once this block has run.
                mThemeListView!!.setBackgroundColor(mParentColor!!)
                val container = view.findViewById<LinearLayout>(R.id.fragment_theme_list_container)
                container.setBackgroundColor(mDividerColor!!)
            }
        }

        return view
    }

    override fun onOkButtonClicked() {
        fullRoomModel.onOkButtonClicked()
        // Sends the user to the in-app login flow and tags the conversion as coming from the
        // full-room modal.
        val intent = Intent(context, LoginWebviewActivity::class.java)
        intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
        intent.putExtra("ARG_IN_APP_CONVERSION", "modal sala cheia")
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mThemeListView != null) {
            // Stores the position in a field rather than in outState; restoring it depends on the
            // retained instance.
            mListPosition = UtilsView.getFirstVisibleItem(mThemeListView!!)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // On the first start this creates the adapter and loads. On later starts it reloads only
        // when onStop canceled the request and the user is not coming back from an item click. For
        // example, stop during a load, then start again with mIsBacking false, and the load runs
        // again.
        if (mThemeListView != null && activity != null) {

            if (mThemeListAdapter == null && activity != null) {
                mThemeListAdapter = LevelThemeListAdapter(activity!!, R.id.theme_list, ThemeList())
                mThemeListAdapter!!.setParentColor(mParentColor!!)
                mThemeListAdapter!!.setDividerColor(mDividerColor!!)
                loadData()
            } else if (!mIsBacking) {
                if (mThemeListAdapter!!.wasRequestCanceled()) {
                    loadData()
                }
            }
            // The adapter, the click listener and the selection are attached again on every start
            // because the view may have been recreated.
            mThemeListView!!.adapter = mThemeListAdapter
            mThemeListView!!.onItemClickListener = ThemeClickListener()
            mThemeListView!!.setSelection(mListPosition)
        } else {
            Log.e(TAG, "mThemeListView is null / getActivity is null")
        }
        mIsBacking = false
    }

    override fun onStop() {
        // Cancelling here is what makes wasRequestCanceled true on the next onStart.
        mThemeListAdapter?.cancelLoad()
        super.onStop()
    }

    override fun sendMetrics() {
        // The home flag wins over the root-theme name. When neither is set, null is passed to
        // sendMetricsTrack. Nothing is sent when the parent name is null or the host is not an
        // ActionBarBaseActivity.
        val name = this.mParentName
        if(name != null){
            var metricsTrack: MetricsSendTrackBaseBean? = null
            when {
                mMetricsHome -> metricsTrack = HomeThemesMetricsTrack(name)
                mRootThemeName != null -> metricsTrack = ListThemesMetricsTrack(mRootThemeName!!, this.mParentName!!)
            }
            if(activity is ActionBarBaseActivity) {
                (activity as ActionBarBaseActivity).sendMetricsTrack(metricsTrack)
            }
        }
    }

    inner class ReloadBtnListener : View.OnClickListener {

        override fun onClick(v: View) {
            // Takes the retry view out of sight before it calls loadData again.
            Utils.updateVisibility(null, null, arrayOf<View>(mRetryView!!))
            loadData()
        }

    }

    inner class BackBtnListener : View.OnClickListener {

        override fun onClick(v: View) {
            // Goes back by replacing the container with the fragment polled for this group; when
            // the tracker returns null the tap does nothing.
            val content = NavigationTracker.getInstance().poll(mGroupId)
            if (content != null) {
                val ft = fragmentManager?.beginTransaction()
                ft?.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                ft?.replace(mGroupId, content)
                ft?.commit()
            }
        }

    }

    inner class ThemeList : AsyncTaskListener {
        override fun onPreExecute() {
            // Before loading, passes the empty view and the spinner as the first visibility group
            // and the retry view as the last.
            Utils.updateVisibility(arrayOf<View>(mEmptyView!!, mLoading!!), null, arrayOf<View>(mRetryView!!))
        }

        override fun onPostExecute(result: Any?) {
            // The task can finish after the fragment has been detached, and then the views and
            // startActivity must not be touched.
            if (context == null) {
                return
            }
            // A Pair whose first value is Boolean counts as a finished load. Any other result,
            // null included, takes the same retry path as onCancelled.
            if ((result as? Pair<*, *>)?.first is Boolean) {
                Utils.updateVisibility(null, null, arrayOf<View>(mEmptyView!!))

                // Only a true second value starts onboarding or the full-room dialog. Onboarding
                // takes priority, and setting the flag then blocks the dialog.
                if ((result as? Pair<*, *>)?.second == true) {
                    if (onboardModel.showOnboard()) {
                        hasShownOnboard = true
                        val onboardIntent = Intent(context, OnboardActivity::class.java)
                        startActivity(onboardIntent)
                    } else if (needToShowFullRoomDialog()) {
                        showFullRoomDialog()
                    }
                }
            } else {
                Utils.updateVisibility(arrayOf<View>(mRetryView!!), null, arrayOf<View>(mLoading!!))
            }
        }

        override fun onCancelled() {
            Utils.updateVisibility(arrayOf<View>(mRetryView!!), null, arrayOf<View>(mLoading!!))
        }

    }

    inner class ThemeClickListener : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // Cleared on each click so that a stale intent from an earlier row is never started.
            nextIntent = null
            val node = mThemeListAdapter!!.getItem(position) as NodeBean?
            mIsBacking = true
            if (node != null && activity != null) {
                // A sub-theme opens another level that inherits this level's colors and search
                // origin, with the home-metrics flag forced off.
                if (node.type == NodeType.THEME.value) {
                    nextIntent = Intent(this@LevelThemeListFragment.activity, LevelThemeActivity::class.java)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", node.name)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", mParentColor)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", node.nodeID)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", mDividerColor)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", false)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_SEARCH_ORIGN", mSearchOrigin)
                    nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_ROOT_THEME_NAME", node.getRootTheme())
                } else if (node.type == NodeType.ROOM.value) {
                    // When the room limit is reached, an alert shows the configured maximum and
                    // nextIntent stays null.
                    if (ChatManager.getInstance().canJoinMoreRooms()) {
                        nextIntent = Intent(this@LevelThemeListFragment.activity, CreateNickActivity::class.java)
                        nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", node)
                        nextIntent?.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", RoomFlow.COMMON)
                    } else {
                        val title = getString(R.string.error_title)
                        val configBean = AppSingleton.getInstance().remoteConfigBean
                        val msg = getString(R.string.max_rooms_alert, configBean.rooms.max)
                        val okButton = getString(R.string.confirm_button)

                        (activity as ActionBarBaseActivity).showAlertDialog(title, msg, okButton, null, false)
                    }
                }

                //Adult Content Wall
                if (node.isAdultContent()) {
                    // The wall receives the real destination in the TO_OPEN extra. If nextIntent
                    // is null, for example because the room limit blocked the click, neither the
                    // wall nor anything else opens.
                    val intent = Intent(context, AdultContentWallActivity::class.java)
                    if (nextIntent != null) {
                        intent.putExtra("TO_OPEN", nextIntent)
                        this@LevelThemeListFragment.startActivityForResult(intent, 123)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                } else {
                    // Node types other than theme and room leave nextIntent null, so the click
                    // opens nothing.
                    if (nextIntent != null) {
                        startActivity(nextIntent)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                }
            } else {
                Log.e(TAG, "Invalid selected position: $position / getActivity is null")
            }
        }

    }

    companion object {
        @JvmField
        val TAG = LevelThemeListFragment::class.java.simpleName
    }

}
