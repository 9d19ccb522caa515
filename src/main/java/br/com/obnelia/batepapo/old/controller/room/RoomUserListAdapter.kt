/*
 * Feeds an Android list of chat-room users, with one fixed talk-to-everybody row at position 0
 * followed by one row per RoomUserBean from an internal list guarded by usersLock. getView picks a
 * layout by view type, reuses rows through view holders kept in each row's tag, and styles user
 * rows from the bean plus room state read from ChatManager and SignalingManager. Click listeners
 * created once per holder find the currently bound user again through a view tag and forward
 * actions to the optional IRoomUserListListener. The BPM invite button either reopens a matching
 * BPM room or sends an invite through InviteModel, showing a progress bar until one of the three
 * invite callbacks restores the button.
 */
package br.com.obnelia.batepapo.old.controller.room

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState
import br.com.obnelia.batepapo.model.bean.bpm.InvitationBean
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean
import br.com.obnelia.batepapo.model.business.bpm.InviteModel
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMInviteMetricsTrack
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.old.batepapo.utils.Utils
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * mListener may be null: the row listeners then do nothing, but the talk-to-everybody listeners,
 * the invite success path and openBPMRoom dereference it with !!. mRoomId is the key for every
 * ChatManager lookup made here.
 */
class RoomUserListAdapter(val mListener: IRoomUserListListener?, val mRoomId: String) : BaseAdapter(), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so a Koin module has to provide InviteModel
     * before the first invite is sent.
     */
    private val inviteModel: InviteModel by inject()

    /**
     * Index in this list equals the adapter position minus LINES_ABOVE_USER_LIST.
     */
    private val mUsers: MutableList<RoomUserBean> = mutableListOf()
    /**
     * Held by setItems, getItem and getCount; getUsers hands out the live list itself without
     * taking this lock.
     */
    val usersLock = Any()

    fun getUsers(): MutableList<RoomUserBean> = mUsers
    /**
     * Replaces the whole content under the lock, and a null argument just empties the list. No
     * notifyDataSetChanged is issued here, so the list view only shows the change once the caller
     * refreshes it.
     */
    fun setItems(items: List<RoomUserBean>?) {
        synchronized(usersLock) {
            mUsers.clear()
            items?.let {
                mUsers.addAll(it)
            }
        }
    }

    interface IRoomUserListListener {
        fun onUserUnblocked(user: RoomUserBean)
        fun onTalkPrivatelyClicked(checked: Boolean)
        fun openVipDescriptionUser(nick: String, nickColor: String?, vipDescription: String)
        fun onUserLocked(user: RoomUserBean)
        fun onUserUnlocked(user: RoomUserBean)
        fun onTalkToEverybodyClicked(checked: Boolean)
        fun sendTalkToEverybodyClicked()
        fun onHighlightClicked(user: RoomUserBean)
        fun onConfigButtonClicked(user: RoomUserBean)
        fun createInviteAndOpenNewBPM(result: InvitationBean, otherUser: String)
        fun openBPM(bpmRoomName: String)
        fun closeUserMenu()
    }

    /**
     * With LINES_ABOVE_USER_LIST = 1 and three users, positions 1 to 3 return mUsers[0] to
     * mUsers[2], while position 0 and positions 4 and above return null.
     */
    override fun getItem(position: Int): Any? {
        synchronized(usersLock) {
            return if (position >= LINES_ABOVE_USER_LIST && position < mUsers.size + LINES_ABOVE_USER_LIST ) mUsers[position - LINES_ABOVE_USER_LIST ] else null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Includes the fixed row, so an empty user list still yields a count of 1.
     */
    override fun getCount(): Int {
        synchronized(usersLock) {
            return mUsers.size + LINES_ABOVE_USER_LIST
        }
    }

    override fun getViewTypeCount(): Int {
        return ITEM_TYPE_COUNT
    }

    /**
     * Position 0 is hardcoded here rather than derived from LINES_ABOVE_USER_LIST, so the two have
     * to change together. The returned values must stay within 0 until ITEM_TYPE_COUNT, as
     * BaseAdapter recycles views per type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ITEM_TYPE_SPEAK_ALL
        } else {
            ITEM_TYPE_ROW_USER
        }
    }

    override fun getView(position: Int, c: View?, parent: ViewGroup): View {
        var convertView = c
        val itemViewType = getItemViewType(position)
        if (itemViewType == ITEM_TYPE_SPEAK_ALL) {
            if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                convertView = inflater.inflate(R.layout.row_speak_all, parent, false)
                val holder = TalkEverybodyViewHolder(convertView)
                convertView.tag = holder
            }

            val holder = convertView.tag as TalkEverybodyViewHolder

            // The checked state lives in ChatManager, not in the adapter. Assigning isChecked
            // fires TalkToEverybodyCheckboxCheckListener whenever the recycled checkbox held the
            // other state, so binding can call onTalkToEverybodyClicked.
            if (ChatManager.getInstance().getTalkingToEverybodyValue(mRoomId)) {
                holder.mLabel.setTextColor(ContextCompat.getColor(parent.context, R.color.user_list_talk_everybody_selected))
                holder.mCheckBox.isChecked = true
            } else {
                holder.mLabel.setTextColor(ContextCompat.getColor(parent.context, R.color.user_list_talk_everybody))
                holder.mCheckBox.isChecked = false
            }
        }else if (itemViewType == ITEM_TYPE_ROW_USER) {
            if (convertView == null) {
                val inflater = LayoutInflater.from(parent.context)
                convertView = inflater.inflate(R.layout.row_user_list, parent, false)
                convertView!!.let {
                    val holder = ViewHolder(it)
                    it.tag = holder
                }
            }

            // If getItem returns null, the row is returned without being rebound.
            val item = getItem(position) as RoomUserBean?
            item?.let {

                val holder = convertView!!.tag as ViewHolder

                if (it.itsMe) {
                    holder.mNickname.text = parent.context.getString(R.string.user_list_its_me, it.nick)
                } else {
                    holder.mNickname.text = it.nick
                }

                // A listTextColor of 0 selects the default; any other value is passed to
                // ContextCompat.getColor as a color resource id.
                val textColor = if (it.listTextColor == 0) {
                    if (it.isUserBlocked) R.color.user_list_item_nickname_blocked_text_color else R.color.user_list_item_nickname_default_text_color
                } else {
                    it.listTextColor
                }

                holder.mNickname.setTextColor(ContextCompat.getColor(parent.context, textColor))

                if (it.isVip) {
                    Utils.updateVisibility(arrayOf(holder.userVip_icon), null, null)
                    // The listener is cleared first because rows are recycled; otherwise a
                    // previous user's description popup would remain on a user with no
                    // description.
                    holder.userVip_icon.setOnClickListener(null)

                    // A click listener is attached only when the description is non-empty and a
                    // listener exists. nickColor is read from the captured bean at click time, not
                    // at bind time.
                    it.description?.let { vipDescription ->
                        if (vipDescription.isNotEmpty() && mListener != null) {
                            val nickName = it.nick
                            val listener = mListener
                            holder.userVip_icon.setOnClickListener { _ ->
                                listener.openVipDescriptionUser(nickName, it.nickColor, vipDescription)
                            }
                        }
                    }
                } else {
                    Utils.updateVisibility(null, null, arrayOf(holder.userVip_icon))
                }

                // 0 means transparent; otherwise it is a color resource id. The background is set
                // on every bind so that a recycled row never keeps the previous user's color.
                val backgroundColor = if (it.listBackgroundColor == 0) {
                    R.color.transparent
                } else {
                    it.listBackgroundColor
                }

                convertView.setBackgroundColor(ContextCompat.getColor(parent.context, backgroundColor))

                // Highlight wins over blocked: a highlighted and selected user shows the balloon,
                // a highlighted but unselected user hides the button, and only a user who is not
                // highlighted can show the blocked icon.
                if (it.isHighlighted) {
                    if (it.isSelected) {
                        holder.mLeftAreaButton.setImageResource(R.drawable.ic_current_user_baloon)
                        Utils.updateVisibility(arrayOf(holder.mLeftAreaButton), null, null)
                    } else {
                        Utils.updateVisibility(null, arrayOf(holder.mLeftAreaButton), null)
                    }
                } else {
                    if (it.isUserBlocked) {
                        holder.mLeftAreaButton.setImageResource(R.drawable.ic_blocked)
                        Utils.updateVisibility(arrayOf(holder.mLeftAreaButton), null, null)
                    } else {
                        Utils.updateVisibility(null, arrayOf(holder.mLeftAreaButton), null)
                    }
                }

                // Invite BPM (hidden for the local user)
                if (it.itsMe) {
                    Utils.updateVisibility(null, null, arrayOf(holder.mBPMInviteRoomIcon))
                } else {
                    Utils.updateVisibility(arrayOf(holder.mBPMInviteRoomIcon), null, null)
                    // Reset to the default balloon on every bind, so the opened-room icon only
                    // appears when the check below passes for this row's user.
                    holder.mBPMInviteRoomIcon.setImageResource(R.drawable.ic_bpm_baloon)

                    // pegar na lista de Rooms, se tiver uma room onde room.state = BPMRoomState.BPM_ROOM_OPENED ou room.state = BPMRoomState.INVITE_RECEIVED
                    val roomNodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId)
                    // Same test as hasBPMRoomOpenedOrCreated, but without writing originalIdRoom.
                    // For example, the node's bpm key must map to a Room in
                    // SignalingManager.listRooms whose fqn equals the node's fqn, whose otherNick
                    // equals this row's nick, and whose state is BPM_ROOM_OPENED or
                    // INVITE_RECEIVED.
                    roomNodeBean?.let { roomNodeBean ->
                        roomNodeBean.bpm?.let { bpm ->
                            val bpmRoom: Room? = SignalingManager.listRooms[bpm]
                            bpmRoom?.let { firstBpmRoom ->
                                if(roomNodeBean.fqn == firstBpmRoom.fqn && (it.nick == firstBpmRoom.otherNick) && (firstBpmRoom.state == BPMRoomState.BPM_ROOM_OPENED || firstBpmRoom.state == BPMRoomState.INVITE_RECEIVED)) {
                                    holder.mBPMInviteRoomIcon.setImageResource(R.drawable.ic_bpm_opened_room)
                                }
                            }
                        }
                    }
                }

                // Assigned last; the click listeners read the user from here, so it always
                // reflects the most recent bind of the row.
                holder.mUser = it
            }
        }
        return convertView!!
    }

    /**
     * Listeners are attached once when the row is created and look up mUser at click time, so they
     * keep working after the row is rebound to another user.
     */
    inner class ViewHolder(view: View) {
        var mUser: RoomUserBean? = null
        private val mContainer: ConstraintLayout = view.findViewById(R.id.row_user_list)
        val mLeftAreaButton: ImageView = view.findViewById(R.id.left_area_button)
        val mNickname: CustomTextView = view.findViewById(R.id.user_name)
        val userVip_icon: ImageButton = view.findViewById(R.id.userVip_icon)
        private val mConfigButton: ImageButton = view.findViewById(R.id.config_button)

        // Invite BPM
        val mBPMInviteRoomIcon: ImageButton
        /**
         * Takes the place of the invite icon while an invite request is pending.
         */
        val mBPMInviteRoomIconProgress: ProgressBar

        init {
            mBPMInviteRoomIcon = view.findViewById(R.id.bpmInviteRoom_icon)
            mBPMInviteRoomIconProgress = view.findViewById(R.id.bpmInviteRoom_iconProgress)
            mBPMInviteRoomIcon.setOnClickListener(BPMInviteClickListener())
            // A listener, even an empty one, makes the progress bar clickable, so taps on it are
            // consumed and do not reach the row's highlight listener.
            mBPMInviteRoomIconProgress.setOnClickListener ( View.OnClickListener { })
            mConfigButton.setOnClickListener(ConfigButtonClickListener())
            // HighlightClickListener reads the holder from the clicked view's own tag, while the
            // button listeners read their parent's tag. This relies on mContainer being the row
            // root that getView tags with the holder.
            mContainer.setOnClickListener(HighlightClickListener())
        }

        fun setUser(user: RoomUserBean) {
            mUser = user
        }
    }

    /**
     * Holder for the fixed row at position 0; its three listeners all act on the same checkbox.
     */
    inner class TalkEverybodyViewHolder(view: View) {
        val mCheckBox: CheckBox = view.findViewById(R.id.user_list_talk_to_everybody_checkbox)
        val mLabel: CustomTextView = view.findViewById(R.id.user_list_talk_to_everybody_label)

        init {
            mLabel.setOnClickListener(TalkToEverybodyLabelClickListener())
            mCheckBox.setOnCheckedChangeListener(TalkToEverybodyCheckboxCheckListener())
            mCheckBox.setOnClickListener(TalkToEverybodyCheckboxClickListener())
        }

        /**
         * Runs on every change of the checked state, including the programmatic ones from getView
         * and from the click listener below.
         */
        inner class TalkToEverybodyCheckboxCheckListener : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                mListener!!.onTalkToEverybodyClicked(isChecked)
            }
        }

        /**
         * CompoundButton toggles before calling this. Tapping a checked box first reports false,
         * then this sends the action and forces the box back to checked, reporting true; tapping
         * an unchecked box reports true once. Either way the box ends up checked.
         */
        inner class TalkToEverybodyCheckboxClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                mListener!!.sendTalkToEverybodyClicked()
                mCheckBox.isChecked = true
            }
        }

        /**
         * Reuses the checkbox's full tap path through performClick, then closes the user menu.
         */
        inner class TalkToEverybodyLabelClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                mCheckBox.performClick()
                mListener!!.closeUserMenu()
            }
        }
    }

    /**
     * The holder is read from the clicked view's parent tag, so the button has to be a direct
     * child of the row root, and mUser must already be bound or the !! throws.
     */
    inner class LockButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            mListener?.let {l ->
                val parent = v.parent as View
                val holder = parent.tag as ViewHolder
                val user = holder.mUser!!
                if (user.isLocked) {
                    l.onUserUnlocked(user)
                } else {
                    l.onUserLocked(user)
                }
            }
        }
    }

    /**
     * Uses the same parent-tag lookup and does nothing when no user is bound yet.
     */
    inner class ConfigButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            mListener?.let {l ->
                val parent = v.parent as View
                val holder = parent.tag as ViewHolder
                val user = holder.mUser
                user?.let {
                    l.onConfigButtonClicked(it)
                }
            }
        }
    }

    /**
     * Blocked users are never reported as highlighted.
     */
    inner class HighlightClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            mListener?.let {l ->
                val holder = v.tag as ViewHolder
                val user = holder.mUser
                user?.let {
                    if (!user.isUserBlocked) {
                        l.onHighlightClicked(user)
                    }
                }
            }
        }
    }

    /**
     * Reopens an existing BPM room when hasBPMRoomOpenedOrCreated finds one; otherwise it disables
     * the button, shows the progress bar and sends a new invite. The node's name, not its fqn, is
     * what is passed on to the metrics track.
     */
    inner class BPMInviteClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val parent = v.parent as View
            val holder = parent.tag as ViewHolder
            val user = holder.mUser ?: return
            val nick: String = user.nick
            val roomNodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId)
            roomNodeBean?.let {
                val bpmRoom = it.bpm
                val fqn = it.name

                if (bpmRoom != null && hasBPMRoomOpenedOrCreated(it, nick)) {
                    openBPMRoom(bpmRoom)
                } else {
                    val button = holder.mBPMInviteRoomIcon
                    val buttonProgress = holder.mBPMInviteRoomIconProgress

                    Utils.updateVisibility(arrayOf(buttonProgress), arrayOf(button), null)
                    button.isEnabled = false
                    // Both lookups are preconditions: if ChatManager has no own user or no room
                    // token for mRoomId, the !! throws inside the click handler.
                    val myNick = ChatManager.getInstance().getMyUser(mRoomId)!!.nick
                    val roomToken = ChatManager.getInstance().getRoomTokenBean(mRoomId)!!.roomToken

                    // The anonymous callback restores exactly the button and progress bar captured
                    // here.
                    createInvite(roomToken, myNick, nick, fqn, v.context, object : InviteButtonCallback(button, buttonProgress) {
                        override fun enableButton() {
                            if (TAG != null) {
                            }
                            if (button != null ) {
                                button?.isEnabled = true
                                Utils.updateVisibility(arrayOf(button), null, arrayOf(buttonProgress))
                            }
                        }
                    })


                }
            }
        }
    }

    /*
    *   Holds the invite button and its progress bar so they can be restored when the invite request finishes
    * */
    abstract inner class InviteButtonCallback(
        var button: ImageButton?,
        var buttonProgress: ProgressBar?
    ) {
        // Re-enables the invite button and hides its progress bar
        abstract internal fun enableButton()
    }



    /*
    * Sends a BPM invite to another user of the room and tracks it
    * */

    private fun createInvite(tokenRoom: String, myUser: String, otherUser: String, fqnName: String, context: Context, inviteButtonCallback: InviteButtonCallback){

        // There are three outcomes: timeout, error with a status code, and success with a possibly
        // null InvitationBean. Each of them calls enableButton, so the button is never left
        // disabled once the request finishes.
        inviteModel.invite(tokenRoom, myUser, otherUser, {
            Toast.makeText(context, "Timeout", Toast.LENGTH_LONG).show()
            inviteButtonCallback.enableButton()
        }, { statusCode ->
            Toast.makeText(context, "Erro: $statusCode", Toast.LENGTH_LONG).show()
            inviteButtonCallback.enableButton()
        }, { result ->
            if(result != null) {
                // The listener must be non-null here.
                mListener!!.createInviteAndOpenNewBPM(result, otherUser)
                inviteButtonCallback.enableButton()
            } else {
                Log.e(TAG, "Parse deu erro: InvitationBean nulo")
                inviteButtonCallback.enableButton()
            }
        })

        // Sent as soon as the invite request is started, whatever its outcome turns out to be.
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMInviteMetricsTrack(BPMInviteMetricsTrack.InviteScreen.CHAT_FEED, BPMInviteMetricsTrack.InviteAction.INVITE_SENT_MENU_USERS, fqnName))
    }


    // Checks whether a BPM room with this user is already opened or has a received invite
    private fun hasBPMRoomOpenedOrCreated(roomNodeBean: NodeBean, nick: String): Boolean {
        // Returns true only when the node has a bpm key, SignalingManager.listRooms holds a Room
        // for it, and fqn, otherNick and state all match.
        val bpmRoom = roomNodeBean.bpm
        bpmRoom?.let{
            // pegar na lista de Rooms, se tiver uma room onde room.state = BPMRoomState.BPM_ROOM_OPENED ou room.state = BPMRoomState.INVITE_RECEIVED
            val bpmRoom: Room? = SignalingManager.listRooms[bpmRoom]

            bpmRoom?.let{
                // Writes the node's numeric id into the shared Room whenever it is found, even
                // when the function then returns false.
                it.originalIdRoom = roomNodeBean.numericID.toString()
                if(roomNodeBean.fqn == it.fqn && (nick == it.otherNick) && (it.state == BPMRoomState.BPM_ROOM_OPENED || it.state == BPMRoomState.INVITE_RECEIVED)) {
                    return true
                }
            }
            return false
        }
        return false
    }

    // Posiciona na bpm
    private fun openBPMRoom(bpmRoom: String) {
        // Requires a non-null listener.
        mListener!!.openBPM(bpmRoom)

    }

    companion object {
        /**
         * Computed once on first use and shared by the logging calls.
         */
        private val TAG: String by lazy {
            RoomUserListAdapter::class.java.simpleName
        }

        /**
         * The number of fixed rows before the users; getItem and getCount offset positions by it.
         */
        const val LINES_ABOVE_USER_LIST = 1

        /**
         * Matches the two type values below, which is the range that getItemViewType returns.
         */
        const val ITEM_TYPE_COUNT = 2

        const val ITEM_TYPE_SPEAK_ALL = 0

        const val ITEM_TYPE_ROW_USER = 1

    }
}
