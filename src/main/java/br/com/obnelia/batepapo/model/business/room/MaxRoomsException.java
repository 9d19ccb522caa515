package br.com.obnelia.batepapo.model.business.room;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Exception para determinar o número máximo de salas
 *
 */
public class MaxRoomsException extends ChatUOLException
{
  private static final long serialVersionUID = 1L;

  public MaxRoomsException(String msg)
  {
    super(msg);
  }

  public MaxRoomsException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
