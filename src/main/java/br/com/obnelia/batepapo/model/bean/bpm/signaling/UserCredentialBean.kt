package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Serializable
import org.json.JSONObject

/**
 * A "credential" answer: the TURN/STUN user and password for a room.
 */
data class UserCredentialBean(
    val room: String? = null,
    val credential: IceCredentialBean? = null
) : Serializable {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): UserCredentialBean =
            mapper.readValue(json.toString(), UserCredentialBean::class.java)
    }
}
