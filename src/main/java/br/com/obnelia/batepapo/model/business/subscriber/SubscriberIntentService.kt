/*
 * Runs room subscription requests on the IntentService worker thread. Callers build an Intent with
 * one of the two companion factories, which store either a room id or a BPM room name plus a
 * UserSubscriberType tag. onHandleIntent reads that tag and dispatches to the matching private
 * handler. Each handler looks up the room's token data, builds a LoginAuthModel from a new
 * LoginAuthPersistence and the configured SocialManagerConfigBean (or a default bean when none is
 * configured), and hands both to loginOtherRooms.
 */
package br.com.obnelia.batepapo.model.business.subscriber

import android.app.IntentService
import android.content.Context
import android.content.Intent
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.tools.config.UOLConfigManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class SubscriberIntentService : IntentService("SubscriberIntentService"), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens on the worker thread when a handler
     * actually subscribes.
     */
    private val loginOtherRooms: LoginModel by inject()

    companion object {

        val TAG = SubscriberIntentService::class.java.simpleName

        const val PARAM_ROOM_ID = "roomId"
        const val PARAM_BPM_ROOM = "bpmRoomName"
        const val PARAM_TYPE_SERVICE = "typeService"

        // The enum tag is stored as a Serializable extra, and onHandleIntent reads it back with a
        // safe cast.
        fun createIntentBP(context: Context, roomId: String): Intent {
            val intent = Intent(context, SubscriberIntentService::class.java)
            intent.putExtra(PARAM_ROOM_ID, roomId)
            intent.putExtra(PARAM_TYPE_SERVICE, UserSubscriberType.USER_SUBSCRIBER_ROOM)
            return intent
        }

        fun createIntentBPM(context: Context, bpmRoomName: String): Intent {
            val intent = Intent(context, SubscriberIntentService::class.java)
            intent.putExtra(PARAM_BPM_ROOM, bpmRoomName)
            intent.putExtra(PARAM_TYPE_SERVICE, UserSubscriberType.USER_SUBSCRIBER_BPM_ROOM)
            return intent
        }
    }

    private fun requestUserSubscriberBPMRoom(intent: Intent) {
        // The extras!! relies on onHandleIntent having already rejected intents without extras; a
        // missing or non-string name ends the request silently.
        val roomName = intent.extras!![PARAM_BPM_ROOM] as? String
        if (roomName != null) {
            val room = SignalingManager.ofRoom(roomName)
            val tokenConfig = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) ?: SocialManagerConfigBean()
            val model = LoginAuthModel(LoginAuthPersistence(), tokenConfig)
            // The model is built before this check, so an unknown room or one without a token
            // still creates it but triggers no subscription.
            if (room?.token != null) {
                loginOtherRooms.subscriberBPM(room, model)
            }
        }
    }

    private fun requestUserSubscriberRoom(intent: Intent) {
        val roomId = intent.extras!![PARAM_ROOM_ID] as? String
        val bpRoom = ChatManager.getInstance().getRoomTokenBean(roomId)
        val tokenConfig = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) ?: SocialManagerConfigBean()
        val model = LoginAuthModel(LoginAuthPersistence(), tokenConfig)
        // Only a null token bean stops the request; a null roomId is still passed to the lookup
        // above.
        if (bpRoom != null) {
            loginOtherRooms.subscriberRoom(bpRoom, model)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            // A missing or wrongly typed tag casts to null and falls through to the empty else
            // branch, so the intent is ignored.
            when (intent.extras!![PARAM_TYPE_SERVICE] as? UserSubscriberType) {
                UserSubscriberType.USER_SUBSCRIBER_ROOM -> requestUserSubscriberRoom(intent)
                UserSubscriberType.USER_SUBSCRIBER_BPM_ROOM -> requestUserSubscriberBPMRoom(intent)
                else -> {}
            }
        }
    }
}
