/*
 * Error type for remote config failures; it extends the ChatUOLException from the old package, and
 * the two-argument constructor keeps the underlying cause.
 */
package br.com.obnelia.batepapo.model.business.config;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Exceção para tratar erros no remote config.
 *
 */
public class RemoteConfigException extends ChatUOLException
{
  private static final long serialVersionUID = 1L;

  public RemoteConfigException(String msg)
  {
    super(msg);
  }

  public RemoteConfigException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
