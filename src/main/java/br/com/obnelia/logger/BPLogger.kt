package br.com.obnelia.logger

import android.util.Log

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import br.com.obnelia.logger.model.IAppScenario
import br.com.obnelia.logger.model.ILoggerRequest
import br.com.obnelia.logger.model.IUtilsFile
import br.com.obnelia.logger.model.config.bean.BPLoggerConfigBean
import br.com.obnelia.tools.config.UOLConfigManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONObject

/**
 * Logger CA
 * Metodos de manuseio de LOG
 */
object BPLogger {

    /**
     * The file name carries only the hour, so every entry logged within the same clock hour goes
     * to one file.
     */
    private const val patternFile = "yyyyMMddHH"
    private const val patternLog = "yyyy-MM-dd HH:mm:ss.SSS"
    private const val EXTENSION = ".log"
    private const val dirInternalLog = "pending"
    private const val TAG = "BPLogger|"
    /**
     * A single thread runs the file writes in the order they were submitted, so entries sent to
     * the same file never interleave, and callers never wait on disk.
     */
    private val executors: ExecutorService = Executors.newSingleThreadExecutor()
    private const val E = "Error"
    private const val D = "Debug"
    private const val W = "Warn"

    private lateinit var utilsFile: IUtilsFile
    private lateinit var appScenario: IAppScenario
    private lateinit var request: ILoggerRequest
    private const val useragent = "useragent"
    private const val userid = "userid"
    private const val online = "online"
    private const val foreground = "foreground"
    private const val rede = "rede"
    private const val ipv6 = "ipv6"
    private const val ipwifi = "ipwifi"
    private const val iplocal = "iplocal"
    private const val LOG = "log"
    private const val SCENARIO = "scenario"
    private const val LEVEL = "level"


    /**
     * Metodo interno para salvar o arquivo de LOG, somente se o LOG estiver ativo na configuracao
     * @param levelLog -> nivel de LOG
     * @param tag -> descricao TAG para o LOG
     * @param text -> descricao do LOG em si
     */
    private fun log(levelLog: String, tag: String, text: String) {
        // When the config bean is missing or disabled, nothing is saved, but e and w have already
        // written to Logcat.
        takeIf { getConfigBean()?.enabled == true }?.run {
            // One Date feeds both formats, so an entry always lands in the file for the hour shown
            // in its own timestamp.
            val date = Date()
            val locale = Locale.getDefault()
            val now = SimpleDateFormat(patternFile, locale).format(date)
            val nowLog = SimpleDateFormat(patternLog, locale).format(date)
            val log = "$nowLog $tag: $text"

            // The scenario is read on the calling thread, so it records the device state at the
            // moment of logging.
            val scenario = scenario()

            val jsobBase  = JSONObject().apply {
                put(LOG, log)
                put(LEVEL, levelLog)
                put(SCENARIO, scenario)
            }
            executors.submit {
                utilsFile.saveFileInternal(jsobBase.toString(), dirInternalLog, "$now$EXTENSION")
            }
        }
    }




    /**
     * Metodo auxiliar para registrar o LOG de erro
     * @param tag -> descricao TAG para o LOG
     * @param text -> descricao do LOG em si
     */
    fun e(tag: String, text: String) {
        Log.e(tag, "$TAG$text")
        log(E, tag, text)
    }

    /**
     * Metodo auxiliar para registrar o LOG de DEBUG
     * @param tag -> descricao TAG para o LOG
     * @param text -> descricao do LOG em si
     */
    fun d(tag: String, text: String) {
        // Debug entries go only to Logcat and are never saved.
        Log.d(tag, "$TAG$text")
    }

    /**
     * Metodo auxiliar para registrar o LOG de alerta
     * @param tag -> descricao TAG para o LOG
     * @param text -> descricao do LOG em si
     */
    fun w(tag: String, text: String) {
        Log.w(tag, "$TAG$text")
        log(W, tag, text)
    }

    /**
     * Guarda as dependencias usadas pelo LOG
     */
    fun init(scenario: IAppScenario, utils: IUtilsFile, iLoggerRequest: ILoggerRequest) {
        // This must run before logging with config enabled and before any file or send call, or
        // the lateinit access throws.
        this.appScenario = scenario
        this.utilsFile = utils
        this.request = iLoggerRequest

    }

    /**
     * Retorna o ultimo arquivo de LOG
     */
    fun lastFileLog(): String? =  utilsFile.lastFileLog()


    /**
     * Preparar WorkManager
     */
    fun prepareWorkManager(){
        if (utilsFile.hasFileToSend()) {

            WorkManager.getInstance().run {

                // The upload waits until a network is connected and the battery is not low.
                val constraints = Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val request = OneTimeWorkRequest.Builder(BPLoggerWorker::class.java)
                    .setConstraints(constraints)
                    .build()

                // Unique work replaces only an earlier logger upload, so one upload request stays
                // pending and the app's other work is kept.
                enqueueUniqueWork(BPLoggerWorker::class.java.name, ExistingWorkPolicy.REPLACE, request)
            }


        }
    }

    /**
     * Remover o arquivo baseado no nome file
     * @param lastFilePath -> nome do arquivo a ser deletado
     */
    fun removeFileOrDir(lastFilePath: String) {
        utilsFile.removeFileOrDir(lastFilePath)
    }

    /**
     * Envia o arquivo de LOG informado
     */
    fun sendLogs(lastFilePath: String, error: () -> Unit, success: () -> Unit) {
        request.sendLogs(lastFilePath, error, success)
    }

    private fun getConfigBean(): BPLoggerConfigBean? {
        return UOLConfigManager.getInstance().getBean(BPLoggerConfigBean::class.java)
                ?.let {
                    // A bean of another type counts as no config, which turns persistent logging
                    // off.
                    if (it is BPLoggerConfigBean) {
                        it
                    } else null
                }
    }

    private fun scenario(): JSONObject {
        return JSONObject().apply {
            put(userid, appScenario.userId())
            put(useragent, appScenario.userAgent())
            put(online, appScenario.isOnline())
            put(foreground, appScenario.isForeground())
            put(rede, appScenario.networkType())
            put(ipv6, appScenario.isIPv6())
            put(ipwifi, appScenario.ipAddressWifi())
            put(iplocal, appScenario.localIpAddress())
        }
    }

}
