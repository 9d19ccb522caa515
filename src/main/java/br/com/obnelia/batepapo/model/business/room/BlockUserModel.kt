package br.com.obnelia.batepapo.model.business.room

import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean
import br.com.obnelia.batepapo.model.business.BPServiceAPI
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlockUserModel(private val api: BPServiceAPI, private val mapper: ObjectMapper) {

    /**
     * Bloquear/Desbloquear usuário
     * @param block se true Bloqueia, senão desFaz (desbloqueia)
     * @param roomToken token da sala
     * @param nickname nome do usuário para bloquear / desfazer bloqueio
     * @param lastMessage (optional) caso block == true, informar a última mensagem da sala, visualizada pelo usuário
     */
    fun setBlockedState(block: Boolean, roomToken: String, nickname: String, lastMessage: ChatMessageBean? = null,
                        errorFeedBack: (() -> Unit)? = null,
                        timeOutFeedBack: ((code: Int) -> Unit)? = null,
                        successFeedBack: (() -> Unit)? = null) {

        val call = if (block) {
            // The last seen message is sent only when blocking. A null lastMessage is passed on as
            // null JSON.
            val jsonMessage = lastMessage?.toJson(mapper)
            api.blockUser(AppServicesConfigBean.blockUser, roomToken, nickname, jsonMessage)
        } else api.unblockUser(AppServicesConfigBean.unblockUser, roomToken, nickname)
        call.enqueue(object : Callback<ResponseBody> {
            // Transport failures are reported through the same errorFeedBack as a rejected status,
            // so callers cannot tell them apart.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                errorFeedBack?.invoke()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only HTTP 204 counts as success; any other status, even 200, goes to
                // errorFeedBack.
                if (response.code() != 204) {
                    errorFeedBack?.invoke()
                } else {
                    successFeedBack?.invoke()
                }
            }
        })
    }

    companion object {
        //region Variable
        private val TAG by lazy {
            BlockUserModel::class.java.simpleName
        }
        //endregion
    }
}
