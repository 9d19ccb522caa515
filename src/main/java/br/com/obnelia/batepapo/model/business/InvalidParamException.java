/*
 * Common parent of the invalid-parameter errors; the minimum, maximum and regex exceptions in this
 * package extend it, so one catch covers them all.
 */
package br.com.obnelia.batepapo.model.business;

import br.com.obnelia.batepapo.ChatUOLException;

/**
 * Exceção lançada quando um parâmetro inválido é informado
 *
 */
public class InvalidParamException extends ChatUOLException
{
  private static final long serialVersionUID = 1L;

  public InvalidParamException(String msg)
  {
    super(msg);
  }

  public InvalidParamException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
