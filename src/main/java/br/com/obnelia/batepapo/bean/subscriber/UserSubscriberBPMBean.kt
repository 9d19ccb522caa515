/*
 * Subscriber bean that also carries image-sending counts and is built from a JSON object by
 * parseBPM. parseBPM copies login, codProfile, the subscriber flag, the image limit and the number
 * of images sent, reading each key through UtilsParse helpers.
 */
package br.com.obnelia.batepapo.bean.subscriber

import android.util.Log
import br.com.obnelia.old.batepapo.bean.UtilsParse
import org.json.JSONObject

class UserSubscriberBPMBean : UserSubscriberBean() {
    companion object {
        private val TAG: String = UserSubscriberBPMBean::class.java.simpleName
        private const val FIELD_AMOUNT_IMAGES_SENT = "images"
        private const val FIELD_LIMITATION_IMAGES = "limitImages"

        /**
         * Always returns a new bean in the shown code, despite the nullable return type; the raw
         * JSON is written to the debug log first.
         */
        fun parseBPM(json: JSONObject?): UserSubscriberBPMBean? {
            Log.d(TAG, "parseBPM: $json")
            val bean = UserSubscriberBPMBean()

            bean.login = UtilsParse.getFieldAsString(json, "login")
            bean.codProfile = UtilsParse.getFieldAsString(json, "codProfile")
            bean.subscriber = UtilsParse.getFieldAsBoolean(json, "subscriber")
            bean.limitImages = UtilsParse.getFieldAsInteger(json, FIELD_LIMITATION_IMAGES)
            bean.amountImages = UtilsParse.getFieldAsInteger(json, FIELD_AMOUNT_IMAGES_SENT)

            return bean
        }
    }

    var amountImages: Int = 0

    /**
     * Starts at 2, but parseBPM overwrites it with whatever UtilsParse returns for the limitImages
     * key.
     */
    var limitImages: Int = 2
}
