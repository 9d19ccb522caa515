/*
 * Chat screen state for a BPM room. init stores the room and opens the signaling socket through
 * SignalingManager, and after that sendMessage forwards text for that room. The helper functions
 * build the system items that open the message list, chosen by the user's role. Before init,
 * sendMessage does nothing because the stored room is null.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBase
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageSystemBean
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageCommunication
import br.com.obnelia.batepapo.old.view.room.Event

class ChatModel : ViewModel() {


    companion object {
        var TAG = "ChatModel"
    }

    var initialMessages: MutableLiveData<Event<BPMessageSystemBean>> = MutableLiveData()
    var messagesLiveData: MutableLiveData<Event<BPMessageBase>> = MutableLiveData()

    /**
     * Set only by init; while it is null, sendMessage is a no-op.
     */
    var mBpmRoom: Room? = null

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun pause() {

    }

    fun resume() {

    }


    fun init(bpmRoom: Room, listener: MessageCommunication) {

        mBpmRoom = bpmRoom

        SignalingManager.initAndConnectSocket(bpmRoom, listener)

    }

    fun stop() {

    }

    fun destroy() {
        removeListener()
    }


    private fun removeListener() {
    }


    /**
     * Initial items once an invite is accepted: rules, then waiting-for-other-user with otherNick
     * (which may be null), then accepted.
     */
    fun initialInviteAccepted(otherNick: String?): List<BPMessageBase> =
            mutableListOf<BPMessageBase>(
                    BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                    BPMessageSystemBean(BPMItemType.ITEM_INVITATION_WAITING, otherNick),
                    BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED)
            )


    /**
     * HOST and any other user type get rules, waiting with room.otherNick, and a timer carrying
     * timestampFinal. GUEST gets only rules and accepted, so a guest starts with two items and a
     * host with three.
     */
    fun initialValuesAdapter(bpmRoom : Room, timestampFinal : Long?) : List<BPMessageBase> {
       return when(bpmRoom.userType) {
           BPMUserType.HOST -> {
               mutableListOf<BPMessageSystemBean>(
                   BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                   BPMessageSystemBean(BPMItemType.ITEM_INVITATION_WAITING, bpmRoom.otherNick),
                   BPMessageSystemBean(BPMItemType.ITEM_INVITATION_TIMER, null, timestampFinal)
               ).toMutableList()
           }
           BPMUserType.GUEST -> {
               mutableListOf<BPMessageSystemBean>(
                   BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                   BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED)
               ).toMutableList()
           }
           else -> {
               // Same three items as HOST, so an unlisted user type is treated like the host.
               mutableListOf<BPMessageSystemBean>(
                   BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                   BPMessageSystemBean(BPMItemType.ITEM_INVITATION_WAITING, bpmRoom.otherNick),
                   BPMessageSystemBean(BPMItemType.ITEM_INVITATION_TIMER, null, timestampFinal)
               ).toMutableList()
           }
       }
    }

    fun sendMessage(message: String) {
        mBpmRoom?.let {
            SignalingManager.sendMessage(message, it)
        }
    }


}
