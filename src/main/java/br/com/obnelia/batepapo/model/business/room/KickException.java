package br.com.obnelia.batepapo.model.business.room;

import br.com.obnelia.old.batepapo.ChatUOLException;

/**
 * Classe de exceptions para ser usado no Kick (Usuário é retirado da sala compulsoriamente)
 *
 */
public class KickException extends ChatUOLException
{
  private static final long serialVersionUID = 1L;

  public KickException(String msg)
  {
    super(msg);
  }

  public KickException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
