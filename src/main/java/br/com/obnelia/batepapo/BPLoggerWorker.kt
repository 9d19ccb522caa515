/*
 * Sends one pending log file per run: the path comes from UtilsFile.lastFileLog(). The Volley
 * callbacks put a Result into a blocking queue, and doWork waits on it. A sent file is deleted
 * before success is reported, while an error yields failure. With no file to send, the run
 * succeeds at once.
 */
package br.com.obnelia.batepapo

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import br.com.obnelia.batepapo.model.business.bplogger.BPLoggerSender
import br.com.obnelia.batepapo.utils.UtilsFile
import com.android.volley.Response
import com.android.volley.VolleyError
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

class BPLoggerWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {


    private val TAG by lazy { BPLoggerWorker::class.java.simpleName }

    val resultLinked = LinkedBlockingQueue<Result>()
    override fun doWork(): Result {
        val filePath = UtilsFile.lastFileLog()
        if (filePath != null) {
            BPLoggerSender().sendLogs(filePath, Response.ErrorListener { error: VolleyError ->
                resultLinked.put(Result.failure())
            },
                Response.Listener<String> {
                    UtilsFile.removeFileOrDir(File(filePath))
                    resultLinked.put(Result.success())
                })
        } else {
            resultLinked.put(Result.success())
        }
        // This blocks the worker thread until one of the callbacks, or the no-file branch, puts a
        // result.
        return resultLinked.take()
    }

    /**
     * Discards any result already queued when WorkManager stops the work.
     */
    override fun onStopped() {
        super.onStopped()
        resultLinked.clear()
    }

}
