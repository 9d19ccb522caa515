package br.com.obnelia.batepapo.model.business.room;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Exception para determinar quando o "Service" não foi inicializado.
 *
 */
public class ServiceNotInitializedException extends ChatUOLException
{
  private static final long serialVersionUID = 1L;

  public ServiceNotInitializedException(String msg)
  {
    super(msg);
  }

  public ServiceNotInitializedException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
