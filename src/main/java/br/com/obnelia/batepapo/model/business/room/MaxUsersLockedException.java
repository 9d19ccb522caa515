package br.com.obnelia.batepapo.model.business.room;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Exception para determinar quando o número máximo de usuários na sala foi atingido
 *
 */
public class MaxUsersLockedException extends ChatUOLException
{
  private static final long serialVersionUID = 1L;

  public MaxUsersLockedException(String msg)
  {
    super(msg);
  }

  public MaxUsersLockedException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
