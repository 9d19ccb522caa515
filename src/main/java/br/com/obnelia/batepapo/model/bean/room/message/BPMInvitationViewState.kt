/*
 * Two view states an invitation message can be in, serializable with it.
 */
package br.com.obnelia.batepapo.model.bean.room.message

import java.io.Serializable

enum class BPMInvitationViewState : Serializable {
    INVITATION_PENDING,
    INVITATION_RESPOND
}
