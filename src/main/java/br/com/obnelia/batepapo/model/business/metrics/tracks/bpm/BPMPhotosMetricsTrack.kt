/*
 * Photo-exchange event for BPM. The action enum supplies the text, and the screen reuses the
 * ChatScreen enum of BPMChatMetricsTrack, so photo events share their screen names with chat
 * events.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

/**
 * The action comes first and the screen defaults to the BPM chat feed ("sala de bpm"), so a caller
 * can pass only the action.
 */
public class BPMPhotosMetricsTrack(action: Action, screen: BPMChatMetricsTrack.ChatScreen = BPMChatMetricsTrack.ChatScreen.BPM_CHAT_FEED) :
    BPMPhotosBaseMetricsTrack(screen.value, action.value) {

    /**
     * These texts are sent as they are with nothing appended, so unlike the other BPM action enums
     * they need no trailing "em ".
     */
    public enum class Action(val value: String) {
        TAKE_PHOTO_CAMERA("Usuário clicou para tirar foto"),
        OPEN_GALLERY("Usuário clicou para acessar galeria"),
        SEND_PHOTO_CAMERA("Usuário enviou foto da câmera"),
        CANCEL_PHOTO_CAMERA("Usuário cancelou envio de foto da câmera"),
        SEND_PHOTO_GALLERY("Usuário enviou foto da galeria"),
        CANCEL_PHOTO_GALLERY("Usuário cancelou envio de foto da galeria"),
        ERROR_SEND_PHOTO("Usuário não conseguiu enviar a imagem"),
        START_DOWNLOAD_PHOTO("Usuário clicou para baixar a imagem"),
        ERROR_DOWNLOAD_PHOTO("Usuário recebeu erro para baixar a imagem"),
        ERROR_DEFINITIVE_DOWNLOAD_PHOTO("Usuário recebeu erro definitivo para baixar a imagem"),
        EXPIRED_DOWNLOAD_PHOTO("Usuário tentou baixar uma imagem expirada"),
        DENOUNCE_IMAGE("Usuário denunciou a imagem"),
        INFO_LIMIT_SEND("Usuário clicou em informações sobre limites de fotos"),
        LOGIN_BPM_LIMIT_SEND("Usuário se logou pela porteira de envio de fotos"),
        ERROR_LIMIT_SEND_PHOTO("Usuário excedeu tamanho da imagem"),
        BUY_VIP("Usuário clicou pra tornar-se VIP na porteira de limite de envios")
    }
}
