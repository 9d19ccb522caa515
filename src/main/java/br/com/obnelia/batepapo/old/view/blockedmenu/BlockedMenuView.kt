/*
 * Shows a popup panel at the bottom of the chat screen listing blocked messages, with one list for
 * global entries and one for the current room, switched by two icons. The popup height follows the
 * soft keyboard height, estimated on each global layout pass of the parent view. Both lists are
 * fields owned here and passed by reference to their adapters, so every refresh rebuilds them in
 * place and then calls notifyDataSetChanged. Unblocking updates local storage, rebuilds both lists
 * and, when a token exists, also deletes the entry through the VIP model. A broadcast receiver
 * registered at construction refreshes the room list, and callers must call unregisterReceiver
 * when done.
 */
package br.com.obnelia.batepapo.old.view.blockedmenu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.old.controller.blockedmenu.BlockedMessageListAdapter
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.visible

import org.koin.core.KoinComponent
import org.koin.core.inject

class BlockedMenuView(
    private val parent: View,
    footerView: View,
    private var roomId: String
) : BlockedMessageListAdapter.BlockedMessageListListener, KoinComponent {

    companion object {
        private val TAG = BlockedMenuView::class.java.simpleName
        /**
         * Multiplied by the emote height dimension to get the minimum height treated as a
         * keyboard.
         */
        private const val LAYOUT_HEIGHT_TOLERANCE = 0.35F
        /**
         * Pixels removed from the hidden height, together with the compose field height, so that
         * the field itself is not counted as keyboard.
         */
        private const val LAYOUT_EDIT_TEXT_BORDER = 20
    }

    private val blockMessageModel: BlockMessageModelContract by inject()
    private val inflater: LayoutInflater
    /**
     * Shared with the global adapter by reference; it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private val globalBlockedMessageList: MutableList<BlockedMessage> = mutableListOf()
    private val roomBlockedMessageList: MutableList<BlockedMessage> = mutableListOf()
    private val vipModel: VipUserModel by inject()

    private var popupWindow: PopupWindow? = null
    private var blockMenuFooter: View? = null
    private var globalBlockedMessageRecyclerView: RecyclerView? = null
    private var roomBlockedMessageRecyclerView: RecyclerView? = null
    private var globalBlockedMessageAdapter: BlockedMessageListAdapter? = null
    private var roomBlockedMessageAdapter: BlockedMessageListAdapter? = null

    private var isKeyBoardVisible = false
    /**
     * Stays 0 until a height above the threshold is accepted; setKeyboardEnabled copies it into
     * the popup height.
     */
    private var keyboardHeight = 0
    /**
     * Height difference from the previous layout pass, used to detect a sudden drop that means the
     * keyboard closed.
     */
    private var previousHeightDifference = 0

    private var receiver: BlockedMessageBroadcastReceiver? = null

    /**
     * The inflater must be set before createPopUpView uses it, and the footer before
     * changeKeyboardHeight sets its layout params.
     */
    init {
        inflater = parent.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        blockMenuFooter = footerView
        changeKeyboardHeight(
            parent.context.resources.getDimension(
                R.dimen.emote_keyboard_container_height).toInt())
        createPopUpView()
        checkKeyboardHeight()
        registerReceiver()
    }

    /**
     * Heights at or below the threshold are ignored, leaving keyboardHeight and the footer
     * unchanged. With an emote height of 400 px the threshold is (0.35 × 400).toInt() = 140, so
     * 680 is accepted and 100 is not.
     */
    private fun changeKeyboardHeight(height: Int) {
        if (height > (LAYOUT_HEIGHT_TOLERANCE * parent.context.resources.getDimensionPixelSize(
                R.dimen.emote_keyboard_emote_height)).toInt()) {
            keyboardHeight = height

            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            blockMenuFooter.let {
                it?.layoutParams = params
            }
        }
    }

    private fun checkKeyboardHeight() {
        parent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Estimates the soft keyboard height from the space hidden below the visible frame
                val r = Rect()
                parent.getWindowVisibleDisplayFrame(r)
                val screenHeight = parent.rootView.height

                val keypadHeight = (LAYOUT_HEIGHT_TOLERANCE * parent.context.resources.getDimensionPixelSize(
                    R.dimen.emote_keyboard_emote_height)).toInt()

                // Example: root height 2000 and visible bottom 1200 give 800; a 100 px compose
                // field minus the 20 px border leaves 680, which is above a threshold of 140, so
                // the keyboard counts as visible with height 680.
                var heightDifference = screenHeight - r.bottom

                val editText = parent.findViewById<View>(R.id.compose_message_edit)

                if (editText != null) {
                    heightDifference -= editText.height + LAYOUT_EDIT_TEXT_BORDER
                }

                // A drop of more than half the threshold, such as 680 falling to 0 with a
                // threshold of 140, dismisses the popup.
                if (previousHeightDifference - heightDifference > keypadHeight / 2) {
                    popupWindow?.dismiss()
                }

                previousHeightDifference = heightDifference

                if (heightDifference > keypadHeight) {
                    isKeyBoardVisible = true
                    changeKeyboardHeight(heightDifference)
                } else {
                    isKeyBoardVisible = false
                }
            }
        })
    }

    private fun createGlobalList() {
        // Rebuilds the list in place: an entry with id -1 always comes first, an entry with id -3
        // follows when there are 100 or more stored entries, and then come all stored entries.
        val blockedWordList = AppSingleton.getInstance().blockMessageList
        globalBlockedMessageList.clear()
        globalBlockedMessageList.add(BlockedMessage(-1, "", 0L, 0L))
        if (blockedWordList.size >= 100) {
            globalBlockedMessageList.add(BlockedMessage(-3, "", 0L, 0L))
        }
        globalBlockedMessageList.addAll(blockedWordList)
    }

    private fun createPopUpView() {
        // Inflated with no root because the view is handed to a PopupWindow, not attached to a
        // parent.
        val popupView = inflater.inflate(R.layout.view_block_menu_popup, null)

        createGlobalList()
        globalBlockedMessageAdapter = BlockedMessageListAdapter(globalBlockedMessageList, this)

        globalBlockedMessageRecyclerView = popupView.findViewById(R.id.block_message_global_list)
        globalBlockedMessageRecyclerView?.layoutManager = LinearLayoutManager(popupView.context)
        globalBlockedMessageRecyclerView?.adapter = globalBlockedMessageAdapter

        // Uses the room id known at construction; later changes take effect only on a refresh.
        createRoomList(roomId)
        roomBlockedMessageAdapter = BlockedMessageListAdapter(roomBlockedMessageList, this)

        roomBlockedMessageRecyclerView = popupView.findViewById(R.id.block_message_room_list)
        roomBlockedMessageRecyclerView?.layoutManager = LinearLayoutManager(popupView.context)
        roomBlockedMessageRecyclerView?.adapter = roomBlockedMessageAdapter

        popupView.findViewById<ImageView>(R.id.block_menu_global_list_icon).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                createGlobalList()
                globalBlockedMessageAdapter?.notifyDataSetChanged()
                globalBlockedMessageRecyclerView?.visible()
                roomBlockedMessageRecyclerView?.gone()
            }

        })

        popupView.findViewById<ImageView>(R.id.block_menu_room_list_icon).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                createRoomList(roomId)
                roomBlockedMessageAdapter?.notifyDataSetChanged()
                globalBlockedMessageRecyclerView?.gone()
                roomBlockedMessageRecyclerView?.visible()
            }

        })

        // Created with width and height params and not focusable; the height is replaced by
        // keyboardHeight each time it is shown.
        popupWindow = PopupWindow(
            popupView,
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT, false)
    }

    /**
     * When the room or its blocked list is null, the current contents are left as they were rather
     * than cleared.
     */
    private fun createRoomList(roomId: String) {
        val roomBlockedMessageList = ChatManager.getInstance().getRoomBean(roomId)?.blockedMessages

        if (roomBlockedMessageList != null) {
            this.roomBlockedMessageList.clear()
            this.roomBlockedMessageList.add(BlockedMessage(-2, "", 0L, 0L))
            this.roomBlockedMessageList.addAll(roomBlockedMessageList)
        }
    }

    /**
     * The null check keeps repeated calls from registering a second receiver.
     */
    private fun registerReceiver() {
        if (receiver == null) {
            receiver = BlockedMessageBroadcastReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_BLOCKED_LIST_UPDATED")
            parent.context.registerReceiver(receiver, intentFilter)
        }
    }

    fun isShowingKeyboard(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    /**
     * On show, the global list is refreshed and made the visible tab, and the popup is anchored at
     * the bottom of the footer. The footer is hidden when the soft keyboard was last measured as
     * visible.
     */
    fun setKeyboardEnabled(enabled: Boolean) {
        if (enabled) {
            createGlobalList()
            globalBlockedMessageAdapter?.notifyDataSetChanged()
            globalBlockedMessageRecyclerView?.visible()
            roomBlockedMessageRecyclerView?.gone()

            popupWindow?.height = keyboardHeight
            popupWindow?.showAtLocation(blockMenuFooter, Gravity.BOTTOM, 0, 0)

            if (isKeyBoardVisible) {
                blockMenuFooter?.visibility = View.GONE
            } else {
                blockMenuFooter?.visibility = View.VISIBLE
            }

        } else {
            popupWindow?.dismiss()
        }
    }

    /**
     * Removes the message locally first, so both lists lose the entry at once, before any remote
     * call.
     */
    override fun onUnblockMessage(id: Long, message: String) {
        blockMessageModel.removeMessage(message)

        createGlobalList()
        globalBlockedMessageAdapter?.notifyDataSetChanged()
        createRoomList(roomId)
        roomBlockedMessageAdapter?.notifyDataSetChanged()

        if (AppSingleton.getInstance().hasToken()) {
            // The callback clears the stored list and, when the result is not null, saves it in
            // place of the old one; with a null result the stored list stays empty.
            vipModel.deleteVipBlockedMessages(mutableListOf(BlockedMessage(id, message, 0L, 0L))) {
                blockMessageModel.clearBlockedMessageList()
                it?.let {
                    blockMessageModel.saveBlockedMessageList(it)
                }
            }
        }
    }

    /**
     * Only stores the id; the lists are not rebuilt until the room icon is tapped or a matching
     * broadcast arrives.
     */
    fun setRoomId(roomId: String) {
        this.roomId = roomId
    }

    /**
     * Exceptions thrown while unregistering are swallowed, so the call does not throw.
     */
    fun unregisterReceiver() {
        try {
            if (receiver != null) {
                parent.context.unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
        }
    }

    inner class BlockedMessageBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            if (intent != null && intent.action != null) {
                // Only broadcasts carrying the current room id and the update action refresh the
                // room list; any other broadcast is ignored.
                val roomId = intent.extras?.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID")
                if (roomId != null && roomId == this@BlockedMenuView.roomId
                    && intent.action == "br.com.obnelia.batepapo.INTENT_MESSAGE_BLOCKED_LIST_UPDATED") {
                    createRoomList(this@BlockedMenuView.roomId)
                    roomBlockedMessageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
