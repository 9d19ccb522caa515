package br.com.obnelia.tools.push.model.business.data;

import br.com.obnelia.tools.push.model.bean.PushData;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Reads the push data out of a message; the app's handler, named in its messaging service,
 * extends it.
 */
public abstract class AbstractUOLPushDataHandler {

    /**
     * @return the push data, or null to drop the message
     */
    public abstract PushData handlePushExtras(RemoteMessage remoteMessage);
}
