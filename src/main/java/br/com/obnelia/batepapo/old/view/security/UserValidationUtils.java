/*
 * Launches one of two validation screens for a user entering a room: a Turing screen or a captcha
 * screen. Both routes pack the same room, user, room-flow and guest-id extras into an Intent,
 * start the screen with startActivityForResult under request code 0, and slide it in from the
 * right. The captcha route also carries a revalidation flag and, when that flag is set, a room
 * token; revalidateSession is the entry point that sets it. A null activity makes either launcher
 * return without doing anything.
 */
package br.com.obnelia.batepapo.old.view.security;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.old.view.captcha.CaptchaActivity;
import br.com.obnelia.batepapo.old.view.turing.TuringActivity;
import br.com.obnelia.old.batepapo.bean.room.RoomFlow;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;

import java.io.Serializable;
import java.util.List;

public final class UserValidationUtils {

    public static final String LOG_TAG = "UserValidationUtils";

    /**
     * Shorthand for the six-argument form with no guest ids, so the guest-ids extra is put as
     * null.
     */
    public static void loadSecurityValidation(
            Boolean shouldLoadTuringValidation,
            final FragmentActivity activity,
            NodeBean nodeBean, LocalUserBean localUserBean,
            RoomFlow roomFlow) {
        loadSecurityValidation(shouldLoadTuringValidation, activity, nodeBean, localUserBean, roomFlow, null);
    }

    public static void loadSecurityValidation(
            Boolean shouldLoadTuringValidation,
            final FragmentActivity activity,
            NodeBean nodeBean,
            LocalUserBean localUserBean,
            RoomFlow roomFlow,
            List<String> guestIds) {

        // True goes to the Turing screen; false goes to a plain captcha with revalidation off and
        // no token. Guest ids are passed to either screen.
        if (shouldLoadTuringValidation) {
            useTuringUserValidation(activity, nodeBean, localUserBean, roomFlow, guestIds);
        } else {
            useCaptchaUserValidation(activity, nodeBean, localUserBean, roomFlow, guestIds,
                    false, null);
        }
    }

    /**
     * Always goes to the captcha screen with revalidation on, and guest ids are not passed.
     */
    public static void revalidateSession(final FragmentActivity activity,
                                         NodeBean nodeBean,
                                         LocalUserBean localUserBean,
                                         RoomFlow roomFlow,
                                         final String revalidateRoomToken) {
        useCaptchaUserValidation(activity, nodeBean, localUserBean, roomFlow, null, true, revalidateRoomToken);
    }

    public static void useCaptchaUserValidation(FragmentActivity activity,
                                                NodeBean nodeBean,
                                                LocalUserBean localUserBean,
                                                RoomFlow roomFlow,
                                                List<String> guestIds,
                                                boolean shouldRevalidateSession,
                                                String revalidateRoomToken) {
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(activity, CaptchaActivity.class);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", nodeBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", localUserBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", roomFlow);
        // The cast selects the Serializable overload of putExtra, so the list must be a
        // serializable List implementation; null is put as-is.
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_GUEST_IDS", (Serializable) guestIds);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_REVALIDATE", shouldRevalidateSession);
        // The token extra is written only when revalidating, so in every other case the captcha
        // screen finds no such key.
        if (shouldRevalidateSession) {
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_REVALIDATE_ROOM_TOKEN", revalidateRoomToken);
        }

        // Request code 0 is also used by the Turing launcher, so the caller cannot tell the two
        // screens apart by request code.
        activity.startActivityForResult(intent, 0);
        // Must come right after starting the activity to animate that transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void useTuringUserValidation(final FragmentActivity activity,
                                               NodeBean nodeBean,
                                               LocalUserBean localUserBean,
                                               RoomFlow roomFlow,
                                               List<String> guestIds) {
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(activity, TuringActivity.class);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", nodeBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", localUserBean);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", roomFlow);
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_GUEST_IDS", (Serializable) guestIds);

        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
