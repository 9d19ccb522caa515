package br.com.obnelia.batepapo.model.business.room

import androidx.lifecycle.ViewModel
import br.com.obnelia.batepapo.model.bean.room.JoinTokenBean
import com.fasterxml.jackson.databind.ObjectMapper

class JoinRoomViewModel(private val model: JoinRoomModel, private val mapper: ObjectMapper) : ViewModel() {

    /**
     * Asks JoinRoomModel for a room join token (the one that needs no node id). The feedback gets
     * null on an error or a timeout.
     */
    fun joinToken(feedback: (JoinTokenBean?) -> Unit) {
        model.joinGeoToken(
            errorFeedback = { _, _ -> feedback(null) },
            timeoutFeedback = { feedback(null) },
            successFeedback = feedback
        )
    }
}
