package br.com.obnelia.tools.metricstracker.model.bean

/**
 * One track the app sends: its name, its params (sent as the track's values) and, for direct
 * Google Analytics sends, the screen list and the event fields.
 * Serializable, as screens hand it on in an intent extra.
 */
open class MetricsSendTrackBaseBean(trackName: String?) : java.io.Serializable {

    var track: String? = trackName

    /** In the order they were added; a repeated name replaces the earlier value. */
    val params: MutableMap<String, String> = LinkedHashMap()

    /** Custom metrics by their Google Analytics index. */
    val customMetrics: MutableMap<String, Float> = HashMap()

    private var mScreenList: List<String> = listOfNotNull(trackName)

    /** The screens the track was sent from, outermost first; the track name until set. */
    fun getScreenList(): List<String> = mScreenList

    /** A null list keeps the current one. */
    fun setScreenList(screenList: List<String>?) {
        if (screenList != null) {
            mScreenList = ArrayList(screenList)
        }
    }

    var category: String? = null

    // The action as plain accessors, so a subclass may keep an "action" property of its own.
    private var mAction: String? = null

    fun getAction(): String? = mAction

    fun setAction(action: String?) {
        mAction = action
    }

    var screenName: String? = null

    /** A null value is left out. */
    fun addParam(key: String?, value: String?) {
        if (key != null && value != null) {
            params[key] = value
        }
    }

    fun addCustomMetric(index: String?, value: Float?) {
        if (index != null && value != null) {
            customMetrics[index] = value
        }
    }
}
