package br.com.obnelia.batepapo.model.business;

/**
 * Exceção para tratar erros quando o número mínimo de caracteres não é atingido.
 * Recebe o parâmetro com o mínimo de caracteres como argumento no construtor.
 *
 */
public class MinimumCharactersInvalidParamException extends InvalidParamException
{
  private static final long serialVersionUID = 1L;
  private final int mMinChars;

  /**
   * Construtor
   *
   * @param msg      Mensagem que será exibida no log
   * @param minChars Número mínimo de caracteres
   */
  public MinimumCharactersInvalidParamException(String msg, int minChars)
  {
    super(msg);
    // Kept so callers can show or check the required minimum. The message text is meant for the
    // log.
    this.mMinChars = minChars;
  }

  public int getMinChars()
  {
    return mMinChars;
  }
}
