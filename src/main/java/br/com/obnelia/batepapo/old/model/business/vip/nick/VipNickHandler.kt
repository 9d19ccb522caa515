/*
 * Maps nickname text to a visibility flag, shown only when non-blank, and treats a non-blank
 * original with a blank new nick as a deletion.
 */
package br.com.obnelia.batepapo.old.model.business.vip.nick

import android.view.View
import org.apache.commons.lang3.StringUtils

class VipNickHandler {

    companion object {

        @JvmStatic
        fun hasNicknameToClear(nickname: String?): Int =
            if (StringUtils.isNotBlank(nickname)) View.VISIBLE else View.GONE

        @JvmStatic
        fun isDeletingNick(original: String?, nick: String?) =
             StringUtils.isNotBlank(original) && StringUtils.isBlank(nick)
    }
}
