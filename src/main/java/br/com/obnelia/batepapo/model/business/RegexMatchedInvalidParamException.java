package br.com.obnelia.batepapo.model.business;

/**
 * Exceção para tratar casos onde expressões regulares não batem nos parâmetros informados.
 *
 */
public class RegexMatchedInvalidParamException extends InvalidParamException
{
  private static final long serialVersionUID = 1L;

  /**
   * Carries only a message. Neither the pattern nor the rejected value is stored.
   */
  public RegexMatchedInvalidParamException(String msg)
  {
    super(msg);
  }
}
