/*
 * Carries an Android chat error report; descricao stays empty until setDescricao fills it from the
 * message, session values and the current acessade and tipoconexao.
 */
package br.com.obnelia.old.batepapo.bean.reportserror

data class ReportsErrorBean(
    var seunome: String,
    var seuemail: String,
    var tipoconexao: String,
    var acessade: String = "smartphone",
    val titmateria: String = "Bate-papo UOL",
    val coderramos: String = "33",
    val estacao: String = "33"
) {
    var descricao = ""

    fun setDescricao(
        mensagem: String,
        userAgent: String,
        userId: String,
        token: String,
        room: String,
        tokenBPM: String
    ) {
        // No trimIndent is applied, so the leading indentation and mixed tabs stay in the stored
        // text.
        this.descricao = """
            Comunicado de erro do BP Android
			Descrição: $mensagem
			Local de acesso: $acessade
			Navegador: $userAgent
			Tipo de conexão: $tipoconexao
            Id: $userId
            Sala: $room
            Token: $token
            TokenBPM: $tokenBPM
        """
    }
}
