/*
 * Callbacks to send an emote, open a login sheet, or start an activity.
 */
package br.com.obnelia.old.batepapo.view.room;

import android.content.Intent;

public interface EmoteListener {

    void sendEmote(String emote);

    void openLoginBottomSheet(String origin);

    void handleStartActivity(Intent intent, int request);
}
