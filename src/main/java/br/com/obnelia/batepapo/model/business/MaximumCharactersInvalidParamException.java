package br.com.obnelia.batepapo.model.business;

/**
 * Exceção para tratar erros quando o número máximo de caracteres é atingido.
 * Recebe o parâmetro com o máximo de caracteres como argumento no construtor.
 *
 */
public class MaximumCharactersInvalidParamException extends InvalidParamException
{
  private static final long serialVersionUID = 1L;
  private final int mMaxChars;

  /**
   * Construtor
   *
   * @param msg      Mensagem que será exibida no log
   * @param maxChars Número máximo de caracteres
   */
  public MaximumCharactersInvalidParamException(String msg, int maxChars)
  {
    super(msg);
    // Kept so callers can show or check the exceeded limit. The message text is meant for the log.
    this.mMaxChars = maxChars;
  }

  public int getMaxChars()
  {
    return mMaxChars;
  }
}
