/*
 * Metrics track for emoticon actions on the chat-room screen: it passes fixed track and screen
 * constants to the base bean, with the action text built by appending emoteName to the caller's
 * action string.
 */
package br.com.obnelia.old.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class EmoticonsMetricsTrack(action: String, emoteName: String = "") :
        ActionMetricsSendTrackBaseBean(TRACK, SCREEN, action + emoteName) {

    companion object {
        const val TRACK = "FigurinhasVIP"
        const val SCREEN = "sala de bate papo"
    }

    enum class Action(val value: String) {
        OPEN_FOOTER("Usuário tocou no icone de cartela"),
        TAB_EMOJI("Usuário clicou no ícone de emoji"),
        TAB_VIP("Usuário clicou no ícone de Figurinhas"),
        TAB_VIP_LOGIN("Fazer login"),
        /**
         * When passed as action with emoteName "heart", the trailing space gives "Envio do heart".
         */
        SEND_EMOTE("Envio do "),
        BUY_VIP("Usuário clicou na chamada VIP")
    }
}
