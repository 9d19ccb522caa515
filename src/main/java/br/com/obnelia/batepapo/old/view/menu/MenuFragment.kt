/*
 * Builds the app's side menu: a pinned-header list whose MenuAdapter shows the open chat rooms and
 * BPM rooms, plus fixed items and three footer rows (report error, configuration, terms of use).
 * The list data is reloaded from ChatManager and SignalingManager in onCreateView and onResume,
 * and by every broadcast received between onStart and onStop. Inner listener classes handle
 * clicks: they start activities with intent flags chosen by the type of the hosting activity, send
 * metrics tracks and close the menu through ActionBarBaseActivity. Leaving a room goes through a
 * confirmation dialog; chat rooms quit through QuitModel or through a broadcast to the active room
 * screen, and BPM rooms quit through quitRoomAndNotify.
 */
package br.com.obnelia.batepapo.old.view.menu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState
import br.com.obnelia.batepapo.model.bean.room.RoomBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.metrics.tracks.MenuSearchActionMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.MenuTermsOfUseMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.ReportsErrorMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMChatMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMInviteMetricsTrack
import br.com.obnelia.batepapo.model.business.quit.QuitModel
import br.com.obnelia.batepapo.old.controller.menu.MenuAdapter
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.ReportsErrorActivity
import br.com.obnelia.batepapo.old.view.browser.BrowserActivity
import br.com.obnelia.batepapo.old.view.config.ConfigActivity
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity
import br.com.obnelia.batepapo.old.view.invite.InviteActivity
import br.com.obnelia.batepapo.old.view.room.BPMActivity
import br.com.obnelia.batepapo.old.view.room.RoomActivity
import br.com.obnelia.batepapo.old.view.search.SearchActivity
import br.com.obnelia.batepapo.old.view.vip.VipActivity
import br.com.obnelia.batepapo.view.comparative.ComparativeActivity
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.old.batepapo.controller.menu.ItemType
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants
import br.com.obnelia.old.batepapo.view.pinnedheaderlistview.PinnedHeaderListView
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerEvent
import br.com.obnelia.tools.appsflyer.UOLAppsFlyerManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean
import org.koin.android.ext.android.inject

class MenuFragment : BaseFragment() {

    companion object {
        private val TAG = MenuFragment::class.java.simpleName
    }

    /**
     * Resolved lazily through Koin on first use. Only ExitRoomDialogListener uses it, to quit a
     * chat room that is not the active one.
     */
    private val quitModel: QuitModel by inject()
    /**
     * Stays null until onCreateView runs. updateItemsMenu and the item click handler check for
     * null, so calls made before a view exists do nothing.
     */
    private var mMenuAdapter: MenuAdapter? = null

    /**
     * A new receiver is created on each onStart and unregistered on each onStop, so menu updates
     * from broadcasts only arrive while the fragment is started.
     */
    private var mReceiver: UpdateBroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment object survives recreation of its host on configuration changes.
        // onCreateView still runs again, building a new list and putting a new adapter in
        // mMenuAdapter.
        retainInstance = true
    }

    /**
     * Inflates the menu layout and wires the list. The footer rows are added before the adapter is
     * assigned, and each footer gets its own click listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_menu, container, false).apply {
        findViewById<PinnedHeaderListView>(R.id.menu_list).apply {
            // Row clicks arrive as a (section, position) pair. MenuListClickListener turns that
            // pair into an ItemType through the adapter's view type.
            setOnItemClickListener(MenuListClickListener())

            inflater.inflate(R.layout.row_app_menu_footer_report_error, container, false).apply {
                setOnClickListener(ReportsErrorClickListener())

                addFooterView(this)
            }

            inflater.inflate(R.layout.row_app_menu_footer_configuration, container, false).apply {
                setOnClickListener(ConfigClickListener())

                addFooterView(this)
            }

            inflater.inflate(R.layout.row_app_menu_footer_term_of_use, container, false).apply {
                setOnClickListener(TermOfUseClickListener())

                addFooterView(this)
            }

            // The adapter gets both room listeners. Its per-row buttons (open, exit, accept,
            // cancel) call back into RoomItemListener and BPMRoomItemListener, not into the list
            // click listener.
            mMenuAdapter = MenuAdapter(RoomItemListener(), BPMRoomItemListener()).apply {
                adapter = this
            }

            // Fills the list right away, so rooms are shown even before the first onResume.
            updateItemsMenu()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume because the receiver is off while the fragment is stopped. Rooms
        // opened or closed during that time would otherwise be missing from the list.
        updateItemsMenu()
    }

    override fun onStart() {
        super.onStart()

        mReceiver = UpdateBroadcastReceiver()
        // Every action listed here leads to the same full reload. The receiver never checks which
        // action arrived.
        val filter = IntentFilter().apply {
            addAction("br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS")
            addAction("br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM")
            addAction("br.com.obnelia.batepapo.INTENT_QUIT_ROOM")
            addAction("br.com.obnelia.batepapo.INTENT_ROOM_EXIT")
            addAction("br.com.obnelia.batepapo.INTENT_ROOM_LIST_UPDATED")
            addAction("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED")
            addAction("br.com.obnelia.batepapo.INTENT_LOGGED_VIP")
            addAction("INTENT_BPM_INVITE_RECEIVED")
            addAction("INTENT_BPM_INVITE_UPDATED")
            addAction("INTENT_BPM_ROOM_CREATED")
            addAction("INTENT_BPM_ROOM_VIDEO_CALL")
            addAction("INTENT_BPM_ROOM_QUIT")
        }
        // Registered on the host activity, so onStop has to unregister it through that same
        // activity.
        activity!!.registerReceiver(mReceiver, filter)
    }

    override fun onStop() {
        // Unregisters before super.onStop, so the stopping fragment gets no more refresh
        // broadcasts.
        UtilsView.unregisterBroadcastReceiver(activity, mReceiver)

        super.onStop()
    }

    /**
     * Replaces the adapter's data with the current ChatManager room list and the BPM room list
     * from SignalingManager, then redraws the whole list. Nothing is compared with the previous
     * data. Does nothing while mMenuAdapter is null.
     */
    fun updateItemsMenu() {
        mMenuAdapter?.apply {
            setOpenedRooms(ChatManager.getInstance().rooms)
            setOpenedBPMRooms(SignalingManager.listBPMRoomsToMenu())
            notifyDataSetChanged()
        }
    }

    inner class UpdateBroadcastReceiver : BroadcastReceiver() {

        /**
         * Ignores the intent's action and extras; any registered action just reloads the menu.
         */
        override fun onReceive(context: Context, intent: Intent) {
            updateItemsMenu()
        }
    }

    /**
     * Uses a safe cast, so under a host that is not an ActionBarBaseActivity the menu simply stays
     * open.
     */
    private fun closeMenu() {
        (activity as? ActionBarBaseActivity)?.apply {
            closeAppMenu()
        }
    }

    inner class RoomItemListener : MenuAdapter.RoomItemClick {

        /**
         * Only asks for confirmation. The actual quit runs in ExitRoomDialogListener, which keeps
         * roomId. The cancel button has a null listener, so cancelling just dismisses the dialog.
         */
        override fun exitRoomClick(roomId: String) {
            (activity as ActionBarBaseActivity).showAlertDialog(
                    activity!!.resources.getString(R.string.quit_room_title),
                    activity!!.resources.getString(R.string.quit_room_message),
                    activity!!.resources.getString(R.string.quit_room_exit),
                    ExitRoomDialogListener(roomId),
                    activity!!.resources.getString(R.string.quit_room_cancel), null, false
            )
        }

        /**
         * A null id returns early, and the menu stays open. Flags depend on the current screen:
         * from a BPMActivity, CLEAR_TOP removes activities stacked above an existing RoomActivity;
         * from a RoomActivity, REORDER_TO_FRONT brings the existing one forward; anywhere else,
         * REORDER_TO_FRONT is used and the room starts for result with request code 0.
         */
        override fun openRoomClick(roomId: String?) {
            if (roomId == null) {
                return
            }
            val roomActivity = Intent(activity, RoomActivity::class.java).apply {
                putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId)
            }
            var flags = -1

            // When activity is null, the when falls into the else branch.
            activity.let {
                when (it) {
                    is BPMActivity -> {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        roomActivity.addFlags(flags)
                        startActivity(roomActivity)
                    }
                    is RoomActivity -> {
                        flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        roomActivity.addFlags(flags)
                        startActivity(roomActivity)
                    }
                    else -> {
                        flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        roomActivity.addFlags(flags)
                        startActivityForResult(roomActivity, 0)
                    }
                }
            }

            closeMenu()
        }
    }

    inner class BPMRoomItemListener : MenuAdapter.BPMRoomItemClick {
        /**
         * Cancels the invite in ChatManager and sends an "invite refused" track. If no room is
         * returned, the track carries a null room name. The menu is not closed here.
         */
        override fun cancelInviteClick(roomName: String) {
            val roomCanceled = ChatManager.getInstance().cancelInviteBPM(roomName)
            sendActionTrack(BPMInviteMetricsTrack(
                    BPMInviteMetricsTrack.InviteScreen.MENU_ROOMS,
                    BPMInviteMetricsTrack.InviteAction.INVITE_REFUSED_MENU,
                    roomCanceled?.originalNameRoom
            ))
        }

        override fun acceptInviteClick(roomName: String) {
            // If SignalingManager has no room by this name, nothing happens: no activity, no
            // track, and the menu stays open. Inside this block, token, name, myNick, otherNick
            // and originalNameRoom are read from the room returned by ofRoom.
            SignalingManager.ofRoom(roomName)?.apply {
                val roomActivity = Intent(activity, BPMActivity::class.java).apply {
                    putExtra(BPMConstants.extraUserType, BPMUserType.GUEST)
                    putExtra(BPMConstants.extraTokenBPM, token)
                    putExtra(BPMConstants.extraRoom, name)
                    putExtra(BPMConstants.extraNick, myNick)
                    putExtra(BPMConstants.extraOtherNick, otherNick)

                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }

                // From a BPMActivity the room starts normally; from any other screen it starts for
                // result with request code 0.
                activity.let {
                    if(it is BPMActivity) {
                        startActivity(roomActivity)
                    } else {
                        val flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        roomActivity.addFlags(flags)
                        startActivityForResult(roomActivity, 0)
                    }
                }

                sendActionTrack(BPMInviteMetricsTrack(
                        BPMInviteMetricsTrack.InviteScreen.MENU_ROOMS,
                        BPMInviteMetricsTrack.InviteAction.INVITE_ACCEPTED_MENU,
                        originalNameRoom
                ))

                closeMenu()
            }
        }

        /**
         * An expired invite, when the current screen is not a BPMActivity, is quit at once: no
         * dialog, no metrics track, and the menu stays open. In every other case a confirmation
         * dialog is shown, but only under an ActionBarBaseActivity host. The track is sent only on
         * confirm, with an empty room name if the room was not found.
         */
        override fun exitBPMRoomClick(roomName: String) {
            val bpmRoom = SignalingManager.ofRoom(roomName)

            if(bpmRoom?.state == BPMRoomState.INVITE_EXPIRED && activity !is BPMActivity){
                quitRoomAndNotify(roomName)
            } else {
                (activity as? ActionBarBaseActivity)?.let{
                    it.showAlertDialog(
                            it.resources.getString(R.string.quit_room_title),
                            it.resources.getString(R.string.quit_room_message),
                            it.resources.getString(R.string.quit_room_exit),
                            DialogInterface.OnClickListener { _, _ ->
                                quitRoomAndNotify(roomName)

                                sendActionTrack(BPMChatMetricsTrack(
                                        BPMChatMetricsTrack.ChatScreen.MENU_BPM_ROOMS,
                                        BPMChatMetricsTrack.ChatAction.CLOSE_MENU_SCREEN,
                                        bpmRoom?.originalNameRoom ?: ""
                                ))
                            },
                            it.resources.getString(R.string.quit_room_cancel), null, false
                    )

                    // Closes the menu as soon as the dialog is shown, before the user answers.
                    closeMenu()
                }

            }
        }

        /**
         * Builds the same intent as acceptInviteClick and picks the start mode the same way, but
         * sends no metrics track.
         */
        override fun openBPMRoomClick(roomName: String) {
            SignalingManager.ofRoom(roomName)?.apply {
                val roomActivity = Intent(activity, BPMActivity::class.java).apply {
                    putExtra(BPMConstants.extraUserType, BPMUserType.GUEST)
                    putExtra(BPMConstants.extraTokenBPM, token)
                    putExtra(BPMConstants.extraRoom, name)
                    putExtra(BPMConstants.extraNick, myNick)
                    putExtra(BPMConstants.extraOtherNick, otherNick)

                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }

                activity.let {
                    if (it is BPMActivity) {
                        startActivity(roomActivity)
                    } else {
                        val flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        roomActivity.addFlags(flags)
                        startActivityForResult(roomActivity, 0)
                    }
                }

                closeMenu()
            }
        }
    }

    /**
     * Left empty: the menu reloads through updateItemsMenu, not through this hook.
     */
    override fun reload() { }

    override fun sendMetrics() { }

    /**
     * Sends the quit signal first, then clears the room's images in SignalingManager, then closes
     * the room in ChatManager.
     */
    fun quitRoomAndNotify(roomName: String){
        SignalingManager.sendQuit(roomName, true)
        SignalingManager.clearImages(roomName)
        ChatManager.getInstance().closeBPMRoom(roomName)
    }

    /**
     * Forwards any metrics bean to the shared tracker singleton. The BPM listeners use it for
     * their invite and chat tracks.
     */
    fun sendActionTrack(baseBean: MetricsSendTrackBaseBean) {
        UOLMetricsTrackerManager.getInstance().sendTrack(baseBean)
    }

    inner class MenuListClickListener : PinnedHeaderListView.OnItemClickListener() {

        override fun onSectionClick(adapterView: AdapterView<*>, view: View, section: Int, id: Long) { }

        /**
         * The adapter's view type for (section, position) is used as an index into
         * ItemType.values(), so the adapter's view types must match the enum's declaration order.
         * For example, a view type of 2 resolves to the third declared constant, and a value
         * outside the enum's range throws.
         */
        override fun onItemClick(adapterView: AdapterView<*>, view: View, section: Int, position: Int, id: Long) {
            if (mMenuAdapter == null) {
                return
            }
            val itemType = ItemType.values()[mMenuAdapter!!.getItemViewType(section, position)]
            // Reads activity once, so every check and launch below works on the same reference.
            val activity = activity

            when (itemType) {
                ItemType.ALL_ROOMS_ITEM -> {
                    // Unless the home screen is already showing, starts it with CLEAR_TOP and
                    // animation turned off, and finishes the current activity. The menu is closed
                    // in both cases.
                    if (activity !is HomePhoneActivity) {
                        Intent(activity, HomePhoneActivity::class.java).apply intent@{
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", false)
                            activity?.apply {
                                startActivity(this@intent)
                                finish()
                            }
                        }
                    }

                    closeMenu()
                }
                ItemType.SEARCH_ITEM -> {
                    if (activity !is SearchActivity) {
                        // The AppsFlyer event and the metrics track are sent only when search is
                        // opened from another screen; the menu is closed either way.
                        UOLAppsFlyerManager.getInstance().sendEvent(UOLAppsFlyerEvent.SEARCH)

                        Intent(activity, SearchActivity::class.java).apply intent@{
                            val flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            addFlags(flags)
                            activity?.apply {
                                startActivityForResult(this@intent, 0)
                            }
                        }

                        UOLMetricsTrackerManager.getInstance().sendTrack(MenuSearchActionMetricsTrack())
                    }

                    closeMenu()
                }
                ItemType.INVITE_ITEM -> {
                    // Opens the invite screen for result, unless it is already the current screen.
                    if (activity !is InviteActivity) {
                        Intent(activity, InviteActivity::class.java).apply intent@{
                            val flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            addFlags(flags)
                            activity?.apply {
                                startActivityForResult(this@intent, 0)
                            }
                        }
                    }

                    closeMenu()
                }
                ItemType.NEARBY_ITEM -> {
                    // Runs on every click, even when the current screen already shows nearby
                    // content, and then closes the menu.
                    UtilsView.openNearbyActivity(activity, true)

                    closeMenu()
                }
                // The three VIP items start their screens with no flags and without closing the
                // menu.
                ItemType.COMPARATIVE_VIP_ITEM -> {
                    activity?.apply {
                        startActivity(Intent(this, ComparativeActivity::class.java))
                    }
                }
                ItemType.LOGIN_VIP_ITEM -> {
                    activity?.apply activity@{
                        Intent(this, LoginWebviewActivity::class.java).apply {
                            // Tells the login screen which flow to run.
                            putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGIN_FLOW)
                            this@activity.startActivity(this)
                        }
                    }

                }
                ItemType.AREA_VIP_ITEM -> {
                    activity?.apply {
                        startActivity(Intent(this, VipActivity::class.java))
                    }
                }
                else -> { }
            }
        }

    }

    inner class ReportsErrorClickListener : View.OnClickListener {
        /**
         * Starts the error report screen from the fragment's context, closes the menu and sends a
         * track, in that order.
         */
        override fun onClick(v: View) {
            startActivity(Intent(context, ReportsErrorActivity::class.java))

            (activity as ActionBarBaseActivity).apply {
                closeAppMenu()
            }

            UOLMetricsTrackerManager.getInstance().sendTrack(ReportsErrorMetricsTrack())
        }
    }

    inner class TermOfUseClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Opens the terms of use in BrowserActivity, titled with the menu's own string.
            BrowserActivity.openBrowser(activity, null, "termos-base-url", resources.getString(R.string.app_menu_terms_of_use), true, false, true)

            (activity as ActionBarBaseActivity).apply {
                closeAppMenu()
            }

            UOLMetricsTrackerManager.getInstance().sendTrack(MenuTermsOfUseMetricsTrack())
        }
    }

    inner class ConfigClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // When the fragment is detached, activity is null and the click does nothing.
            val activity = activity
            val intent = Intent(activity, ConfigActivity::class.java)

            activity?.apply {
                startActivityForResult(intent, 0)
                (this as ActionBarBaseActivity).apply {
                    closeAppMenu()
                }
            }
        }
    }

    /**
     * Runs when the user confirms leaving a chat room; the which argument is ignored.
     */
    inner class ExitRoomDialogListener(private val mRoomId: String) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            // For the active room, this broadcasts INTENT_MENU_ROOM_EXIT with the room id so the
            // open room screen can handle its own exit. For any other room, the room bean is
            // marked CLOSING and a quit is requested through QuitModel with the room's token, and
            // the menu reloads in the callback.
            if (mRoomId == ChatManager.getInstance().activeRoomId) {
                Intent("br.com.obnelia.batepapo.INTENT_MENU_ROOM_EXIT").apply {
                    putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", mRoomId)
                    activity!!.sendBroadcast(this)
                }
            } else {
                ChatManager.getInstance().getRoomBean(mRoomId)?.apply {
                    status = RoomBean.RoomConnectionStatus.CLOSING
                }

                ChatManager.getInstance().getRoomTokenBean(mRoomId)?.apply {
                    // Without a token no quit request is sent, and the room's status stays
                    // CLOSING.
                    roomToken?.apply {
                        quitModel.quitRoom(mRoomId, this) {
                            updateItemsMenu()
                        }
                    }
                }
            }
        }

    }


}
