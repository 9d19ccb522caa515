/*
 * Lists the user's geo invitations and switches among loading, list-with-header and empty areas.
 * While the fragment is resumed, a broadcast receiver listens for an invite-list-updated action
 * and reloads the adapter from InvitesManager's geoInviteList. Accepting an invite opens
 * RoomActivity when a known room matches the invite's numeric node ID; otherwise it runs a Turing
 * check before security validation. Blocking toggles the sender's blocked state. The adapter is
 * built in onCreate, before onCreateView attaches it, and updateVisibility and
 * updateInvitesAdapter rely on that order.
 */
package br.com.obnelia.batepapo.old.view.invite

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.geo.InvitationBean
import br.com.obnelia.batepapo.model.bean.geo.InvitationRoomBean
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.business.turing.KeyActiveModel
import br.com.obnelia.batepapo.old.controller.invite.InvitesAdapter
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.room.RoomActivity
import br.com.obnelia.batepapo.old.view.security.UserValidationUtils
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.tools.widgets.textview.CustomTextView

import org.koin.android.ext.android.inject

class InviteFragment : BaseFragment(), InvitesAdapter.InviteActionsListener {

    private var mHeader: CustomTextView? = null
    private var mInviteList: ListView? = null
    private var mAdapter: InvitesAdapter? = null
    private var mLoadingArea: FrameLayout? = null
    private var mEmptyArea: LinearLayout? = null

    /**
     * A new receiver is made in each onResume and unregistered in onPause, so it only runs while
     * the fragment is resumed.
     */
    private var mReceiver: InviteBroadcastReceiver? = null

    private val securityModel: KeyActiveModel by inject()

    inner class InviteBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Matches the single action that onResume adds to the receiver's filter.
            if (intent.action == "br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED") {
                updateInvitesAdapter()
            }
        }
    }

    /**
     * Both IDs come from nodeID, so nodeID 42 gives the string "42" and numericID 42; a null
     * owner, name, type or fqn throws a NullPointerException.
     */
    private fun createNodeBean(InvitationRoomBean: InvitationRoomBean): NodeBean {
        return NodeBean(
                InvitationRoomBean.nodeID.toString(),
                InvitationRoomBean.owner!!,
                InvitationRoomBean.name!!,
                InvitationRoomBean.type!!,
                InvitationRoomBean.fqn!!,
                numericID = InvitationRoomBean.nodeID
        )
    }

    /**
     * In both branches the loading area is in the third group, which ends the loading state set by
     * onResume and onInviteAccept.
     */
    private fun updateVisibility() {
        if (mAdapter!!.count > 0) {
            Utils.updateVisibility(
                    arrayOf(mInviteList, mHeader),
                    null,
                    arrayOf(mLoadingArea, mEmptyArea)
            )
        } else {
            Utils.updateVisibility(
                    arrayOf(mEmptyArea),
                    null,
                    arrayOf(mLoadingArea, mInviteList, mHeader)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView, so the adapter already exists when the list
        // view is bound to it.
        mAdapter = InvitesAdapter(this, activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_invite, container, false)

        mInviteList = view.findViewById(R.id.invite_list) as ListView
        mLoadingArea = view.findViewById<FrameLayout>(R.id.invite_loading)
        mHeader = view.findViewById<CustomTextView>(R.id.invite_header_text)
        mEmptyArea = view.findViewById<LinearLayout>(R.id.invite_empty_area)
        mInviteList!!.adapter = mAdapter

        return view
    }

    override fun onInviteAccept(invite: InvitationBean?) {
        // Does nothing when the invite, its room or its nodeID is null.
        invite?.room?.nodeID?.let { numericId: Int ->
            val roomID = ChatManager.getInstance().rooms.firstOrNull {
                numericId == it.roomNodeBean?.numericID
            }?.roomId
            // No matching room is known, so the code shows loading and checks Turing status; both
            // callbacks call updateVisibility to leave the loading state.
            if (roomID == null) {
                Utils.updateVisibility(
                    arrayOf(mLoadingArea, mHeader),
                    null,
                    arrayOf(mInviteList, mEmptyArea)
                )
                securityModel.checkIfTuringIsActive(
                    successFeedback = { isValid ->
                        val localUser = UserSharedPersistence().getLocalUser()
                        UserValidationUtils.loadSecurityValidation(
                            isValid,
                            activity,
                            createNodeBean(invite.room),
                            localUser,
                            RoomFlow.INVITED_GEO_ROOM
                        )
                        updateVisibility()
                    },
                    errorFeedback = {
                        updateVisibility()
                    }
                )
                // let is inline, so this returns from onInviteAccept and skips opening
                // RoomActivity.
                return
            }

            val intentRoom = Intent(activity, RoomActivity::class.java)
            intentRoom.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomID)
            // Brings an existing RoomActivity to the front instead of stacking a new one.
            intentRoom.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            startActivityForResult(intentRoom, 0)
        }
    }

    override fun onInviteBlock(invite: InvitationBean?) {
        invite?.let {
            // Toggles the state: a blocked sender is unblocked and an unblocked sender is blocked.
            if (invite.isBlocked) {
                InvitesManager.getInstance().unblockSenderInvites(invite.sender)
            } else {
                InvitesManager.getInstance().blockSenderInvites(invite.sender)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registerReceiver call in onResume.
        UtilsView.unregisterBroadcastReceiver(activity, mReceiver)
    }

    override fun onResume() {
        super.onResume()

        mReceiver = InviteBroadcastReceiver()

        val filter = IntentFilter()
        filter.addAction("br.com.obnelia.batepapo.INTENT_INVITE_LIST_UPDATED")

        // Throws if the fragment has no activity at this point.
        activity!!.registerReceiver(mReceiver, filter)

        // Shows loading until the adapter is refreshed.
        Utils.updateVisibility(
                arrayOf(mLoadingArea, mHeader),
                null,
                arrayOf(mInviteList, mEmptyArea)
        )

        // When validateInvites returns false, the list refreshes at once; otherwise loading stays
        // until an update broadcast calls updateInvitesAdapter.
        if (!InvitesManager.getInstance().validateInvites()) {
            updateInvitesAdapter()
        }
    }

    fun updateInvitesAdapter() {

        // Clears the unread count each time the list is shown or refreshed.
        InvitesManager.getInstance().resetUnreadInvites()

        mAdapter!!.setItems(InvitesManager.getInstance().geoInviteList)
        mAdapter!!.notifyDataSetChanged()
        updateVisibility()
    }

    override fun reload() {

    }

    override fun sendMetrics() {

    }

}
