package br.com.obnelia.old.batepapo.bean.room;

import java.io.Serializable;

/**
 * Resposta para o card da validação de usuário das salas.
 */
public interface IRoomUserValidationInfo extends Serializable {

    /**
     * Obtém o {@see captchaToken}.
     * 
     * @return String do campo {@see captchaToken}.
     */
    String getCaptchaToken();


    /**
     * Retorna o código de retorno do servidor.
     * 
     * @return Código do servidor.
     */
    Integer getCode();

    /**
     * Obtém o {@see timestamp}.
     * 
     * @return Long do campo {@see timestamp}.
     */
    Long getTimestamp();


    /**
     * Define o {@see captchaToken}.
     * 
     * @param captchaToken Valor para configuração.
     */
    void setCaptchaToken(String captchaToken);


    /**
     * Define o {@see code}.
     * 
     * @param code Código de retorno do servidor.
     */
    void setCode(Integer code);


    /**
     * Define o {@see timestamp}.
     * 
     * @param timestamp Valor para configuração.
     */
    void setTimestamp(Long timestamp);

}
