/*
 * Runs a room quit off the main thread as an IntentService job. Callers build the start intent
 * with createIntent, which packs the room id and token as extras. onHandleIntent reads them back
 * and hands both to QuitModelHelper.quitRoom.
 */
package br.com.obnelia.batepapo.old.model.business.monitor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.obnelia.batepapo.model.business.quit.QuitModelHelper;

/**
 * This class is responsible for running a room quit process in a service.
 *
 */
public class QuitRoomService extends IntentService {

    public static final String LOG_TAG = QuitRoomService.class.getSimpleName();

    public static final String DATA_EXTRA_TOKEN = "DATA_EXTRA_TOKEN";
    public static final String DATA_EXTRA_ROOM_ID = "DATA_EXTRA_ROOM_ID";

    public QuitRoomService() {
        super("QuitRoomService");
    }

    /**
     * Takes the room id before the token, the reverse of the extras order, so callers must not
     * swap them.
     */
    public static Intent createIntent(final Context context, final String roomId, final String token) {
        final Intent intent = new Intent(context, QuitRoomService.class);
        intent.putExtra(DATA_EXTRA_TOKEN, token);
        intent.putExtra(DATA_EXTRA_ROOM_ID, roomId);
        return intent;
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }

        final String token = intent.getExtras().getString(DATA_EXTRA_TOKEN);
        final String roomId = intent.getExtras().getString(DATA_EXTRA_ROOM_ID);

        // An intent lacking extras, or with either value null, ends quietly and no quit is
        // attempted.
        if (token == null || roomId == null) {
            return;
        }

        final QuitModelHelper helper = new QuitModelHelper();
        helper.quitRoom(roomId, token);
    }

}
