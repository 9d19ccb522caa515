/*
 * Writes app log lines as JSON to local files and schedules their later upload. Each i, w, v or e
 * call reads the logger config again. When that config is present and enabled, the line is stamped
 * with time, user agent and tag. A single-thread executor then saves it through UtilsFile under
 * the pending directory, in a file named by the hour. prepareWorkManager queues BPLoggerWorker to
 * send those files, and does so only when UtilsFile reports one waiting.
 */
package br.com.obnelia.batepapo

import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean
import br.com.obnelia.batepapo.bean.config.app.BPLoggerConfigBean
import br.com.obnelia.batepapo.utils.DeviceInfo
import br.com.obnelia.batepapo.utils.UtilsFile
import br.com.obnelia.tools.config.UOLConfigManager
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

object BPLogger {

    private val userAgent = DeviceInfo.getInstance().userAgent
    /**
     * A single thread runs the saves one at a time in submission order, off the caller's thread.
     */
    private val executors = Executors.newSingleThreadExecutor()

    /**
     * The file name only goes down to the hour, so every line logged within the same hour gets the
     * same name with .log added.
     */
    private const val patternFile = "yyyyMMddHH"
    private const val patternLog = "yyyy-MM-dd HH:mm:ss.SSS"
    private const val dirInternalLog = "pending"

    private const val LEVEL = "level"
    private const val LOG = "log"

    /**
     * The upload waits until the network is connected and the battery is not low.
     */
    fun prepareWorkManager() {
        if (UtilsFile.hasFileToSend()) {
            val instance = WorkManager.getInstance()
            val constraints = Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val requestLogger = OneTimeWorkRequest.Builder(BPLoggerWorker::class.java).setConstraints(constraints).build()
            // Unique work replaces only an earlier logger upload, so just one upload stays queued
            // and the app's other work is kept.
            instance.enqueueUniqueWork(BPLoggerWorker::class.java.name, ExistingWorkPolicy.REPLACE, requestLogger)
        }
    }

    fun i(tag: String, text: String) {
        log("Info", tag, text)
    }

    fun w(tag: String, text: String) {
        log("Warn", tag, text)
    }

    fun v(tag: String, text: String) {
        log("Verbose", tag, text)
    }

    fun e(tag: String, text: String) {
        // Errors reach logcat even when file logging is off or has no config.
        Log.e(tag, "BPLogger|$text")
        log("Error", tag, text)
    }

    // Debug messages are discarded.
    fun d(tag: String, text: String) {
    }

    /**
     * A missing config or a disabled one drops the line. Because the config is read on each call,
     * toggling it takes effect at once. The time is formatted here, so the stamp is the call time,
     * not the time of the save.
     */
    private fun log(level: String, TAG: String, text: String) {
        val configBean = configBean
        if (configBean != null) {
            if (configBean.enabled) {
                val date = Date()
                val nameFile =
                    SimpleDateFormat(patternFile, Locale.getDefault()).format(date)
                val text_log = (SimpleDateFormat(patternLog, Locale.getDefault()).format(date) +
                        " $userAgent $TAG: " + text)
                val jsonObject = JSONObject()
                jsonObject.put(LOG, text_log)
                jsonObject.put(LEVEL, level)

                executors.submit {
                    val body = jsonObject.toString()
                    UtilsFile.saveFileInternal(body, dirInternalLog, "$nameFile.log")
                }
            }
        }
    }

    /**
     * This is computed again on every read. It is null when the manager's bean is not an
     * AppConfigBean or has no logger config.
     */
    private val configBean: BPLoggerConfigBean?
        get() = ((UOLConfigManager.getInstance()
            .getBean(AppConfigBean::class.java)) as? AppConfigBean)
            ?.bpLoggerConfigBean
}
