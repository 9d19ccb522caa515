/*
 * Callbacks for a message options dialog. Copy carries the text and a metrics action, and ignore
 * carries the chosen room user.
 */
package br.com.obnelia.batepapo.old.model.business.room;

import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.RoomActionsMetricsTrack;

public interface MessageOptionsDialogListener {

    void onDialogCopyClick(final String message, final RoomActionsMetricsTrack.RoomActions action);

    void onDialogDenounceClick();

    void onDialogIgnoreClick(final RoomUserBean roomUserBean);
}
