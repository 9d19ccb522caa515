package br.com.obnelia.batepapo.view.room;

/**
 * Listener for EmoticonsViewController
 *
 */

public interface EmoteListener {

  /**
   * Send emote pressed by user
   *
   * @param urlImage image of the emote
   */
  void sendEmote(String urlImage);
}
