package br.com.obnelia.batepapo.bean.reportserror

/*

Classe com os parâmetros necessários para realizar uma chamada a API do Reports Error
Lista dos parâmetros para envio do Reports Error:
"titmateria", "estacao"
"seunome", "seuemail", "descricao", "acessade", "tipoconexao"

*/

data class ReportsErrorBean(
    var seunome: String,
    var seuemail: String,
    var tipoconexao: String,
    var acessade: String = "smartphone",
    val titmateria: String = "Bate-papo UOL",
    val coderramos: String = "33",
    val estacao: String = "33"
){
    var descricao: String = ""

    /**
     * Must be called before sending, or descricao stays empty. It reads acessade and tipoconexao
     * at call time, so later changes need another call. The raw string keeps its leading spaces
     * and tabs.
     */
    fun setDescricao(mensagem: String,userAgent: String,userId:String,token:String,room:String,tokenBPM:String){
        descricao =
                """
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
