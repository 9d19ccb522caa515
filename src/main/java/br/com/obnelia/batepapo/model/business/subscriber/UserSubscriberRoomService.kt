/*
 * Looks up a chat room named in the intent's extras, starts an async user-info request with that
 * room's token, and copies the subscriber data from the result back onto the room object. The
 * companion builders tag each intent with a ServiceType, and onHandleIntent, running on the
 * IntentService worker thread, dispatches on it. The BP path uses RoomManager's RoomTokenBean and
 * UserInfoTask, while the BPM path uses BpmRoomManager's Room and BpmUserInfoTask. The extra keys
 * are private, so callers must build intents with createIntentBP or createIntentBPM.
 */
package br.com.obnelia.batepapo.model.business.subscriber

import android.app.IntentService
import android.content.Context
import android.content.Intent

import br.com.obnelia.batepapo.bean.room.RoomTokenBean
import br.com.obnelia.batepapo.bean.room.bpm.Room
import br.com.obnelia.batepapo.bean.subscriber.UserSubscriberBPMBean
import br.com.obnelia.batepapo.bean.subscriber.UserSubscriberBean
import br.com.obnelia.batepapo.controller.AsyncTaskListener
import br.com.obnelia.batepapo.controller.subscriber.UserInfoTask
import br.com.obnelia.batepapo.model.business.bpm.BpmRoomManager
import br.com.obnelia.batepapo.model.business.room.RoomManager

class UserSubscriberRoomService : IntentService("UserSubscriberRoomService") {

    private val TAG = "UserSubscriberRoomServ"

    override fun onHandleIntent(intent: Intent?) {
        if (intent?.extras != null) {

            // The enum is read back by a safe cast, so a missing or wrongly typed type extra ends
            // handling silently.
            val typeService: ServiceType = intent.extras[PARAM_TYPE_SERVICE] as? ServiceType ?: return

            when (typeService) {
                ServiceType.USER_SUBSCRIBER_ROOM -> {
                    requestUserSubscriberRoom(intent)
                }
                ServiceType.USER_SUBSCRIBER_BPM_ROOM -> {
                    requestUserSubscriberBPMRoom(intent)
                }
            }
        }
    }

    private fun requestUserSubscriberBPMRoom(intent: Intent) {
        // A missing or non-String room name ends the request before any lookup.
        val bmpRoom = intent.extras[PARAM_BPM_ROOM] as? String ?: return
        val room: Room? = BpmRoomManager.ofRoom(bmpRoom)
        // When no Room is known for the name, token stays null and the task built below never
        // runs.
        val token: String? = room?.token

        val callBackListener = object : AsyncTaskListener {
            override fun onPreExecute() {}

            override fun onCancelled() {}

            // Only a UserSubscriberBPMBean updates the room; a null or other result leaves the
            // subscriber, image limit and sent-photo count as they were.
            override fun onPostExecute(result: Any?) {
                if (result is UserSubscriberBPMBean) {
                    room?.apply {
                        subscriber = result.subscriber
                        limitImages = result.limitImages
                        counterPhotosSent = result.amountImages
                    }
                }
            }
        }
        val userBpmInfoTask = BpmUserInfoTask(callBackListener, this, "bp-user-bpm-info-token")

        token?.let {
            userBpmInfoTask.executeAsyncTask(it)
        }
    }


    private fun requestUserSubscriberRoom(intent: Intent) {
        // The id may be null and is passed to getRoomTokenBean unchanged.
        val idSala = intent.extras[PARAM_ROOM_ID] as? String
        val roomTokenBean: RoomTokenBean? = RoomManager.getInstance().getRoomTokenBean(idSala)

        val callBackListener = object : AsyncTaskListener {
            override fun onPreExecute() {}

            override fun onCancelled() {}

            override fun onPostExecute(result: Any?) {
                // A null result clears the subscriber flag of the room
                if (result == null || result is UserSubscriberBean) {
                    roomTokenBean?.subscriber = (result as? UserSubscriberBean)?.subscriber
                }
            }
        }
        val userInfoTask = UserInfoTask(callBackListener, this, "bp-user-info-token")

        // The request runs only when a RoomTokenBean was found, using its roomToken.
        roomTokenBean?.let {
            userInfoTask.executeAsyncTask(it.roomToken)
        }
    }

    companion object {
        private const val PARAM_ROOM_ID = "roomId"
        private const val PARAM_BPM_ROOM = "bpmRoomName"
        private const val PARAM_TYPE_SERVICE = "typeService"

        /**
         * Builds the intent for the BP path, which resolves roomId through RoomManager.
         */
        fun createIntentBP(context: Context, roomId: String): Intent {
            return Intent(context, UserSubscriberRoomService::class.java).apply {
                putExtra(PARAM_ROOM_ID, roomId)
                putExtra(PARAM_TYPE_SERVICE, ServiceType.USER_SUBSCRIBER_ROOM)
            }
        }

        /**
         * Builds the intent for the BPM path, which resolves the room by name through
         * BpmRoomManager.
         */
        fun createIntentBPM(context: Context, bpmRoomName: String): Intent {
            return Intent(context, UserSubscriberRoomService::class.java).apply {
                putExtra(PARAM_BPM_ROOM, bpmRoomName)
                putExtra(PARAM_TYPE_SERVICE, ServiceType.USER_SUBSCRIBER_BPM_ROOM)
            }
        }
    }
}
