/*
 * Leaves chat rooms on the server through asynchronous Retrofit calls. quitRoom first removes the
 * room locally, from ChatManager and from the session, then sends the request and runs the
 * caller's callback whatever the outcome. quitAllRooms sends one request with a list of tokens and
 * only logs failures.
 */
package br.com.obnelia.batepapo.model.business.quit

import android.util.Log
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import br.com.obnelia.batepapo.model.business.session.SessionModel
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuitModel(
    private val api: BPServiceAPI,
    private val sessionModel: SessionModel
) {

    /**
     * Both quitAllRooms and quitRoom send their request to the same AppServicesConfigBean.quitRoom
     * endpoint value.
     */
    fun quitAllRooms(tokens: List<String>) {
        api.quitAllRooms(AppServicesConfigBean.quitRoom, tokens)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("TEST", "Falhou")
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                }
            })
    }

    fun quitRoom(
        roomId: String, token: String, defaultFeedback: () -> Unit) {

        // Local cleanup runs before the request is sent, so the room is already gone from the app
        // even if the server call later fails.
        ChatManager.getInstance().exitRoom(roomId)
        sessionModel.removeSessionRoom(roomId)
        api.quitRoom(AppServicesConfigBean.quitRoom, token)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Failure and success invoke the same callback, so the caller cannot tell the
                    // two outcomes apart.
                    defaultFeedback.invoke()
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    defaultFeedback.invoke()
                }
            })
    }
}
