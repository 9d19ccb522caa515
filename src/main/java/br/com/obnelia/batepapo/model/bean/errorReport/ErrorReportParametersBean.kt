/*
 * Report parameters; setDescricao fills descricao from call details together with the current
 * acessade and tipoconexao values.
 */
package br.com.obnelia.batepapo.model.bean.errorReport

data class ErrorReportParametersBean(
    var seunome: String,
    var seuemail: String,
    var tipoconexao: String,
    var acessade: String = "smartphone",
    val titmateria: String = "Bate-papo UOL",
    val coderramos: String = "33",
    val estacao: String = "33"
) {
    /**
     * Stays empty until setDescricao runs; later changes to acessade or tipoconexao need another
     * call.
     */
    var descricao: String = ""

    fun setDescricao(mensagem: String, userAgent: String, userId: String, token: String, room: String, tokenBPM: String) {
        // Raw string without trimIndent, so its leading newline and indentation remain in the
        // text.
        descricao =
            """
            Comunicado de erro do BP Android
			Descrição: ${mensagem}
			Local de acesso: ${acessade}
			Navegador: ${userAgent}
			Tipo de conexão: ${tipoconexao}
            Id: ${userId}
            Sala: ${room}
            Token: ${token}
            TokenBPM: ${tokenBPM}
        """;
    }
}
