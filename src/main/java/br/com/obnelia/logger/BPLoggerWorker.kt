/*
 * Uploads the latest pending log file through BPLogger and waits on a queue for the send callbacks
 * to hand back the work result, deleting the file only after a successful send.
 */
package br.com.obnelia.logger

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.LinkedBlockingQueue

/**
 * Logger CA
 */
class BPLoggerWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * take in doWork blocks until one of the callbacks puts a Result here.
     */
    val resultLinked = LinkedBlockingQueue<Result>()

    companion object {
        @JvmField
        val TAG: String = BPLoggerWorker::class.java.simpleName
    }

    override fun doWork(): Result {

        // When there is no pending file, the run simply succeeds.
        BPLogger.lastFileLog()?.let { lastFilePath ->

            BPLogger.sendLogs(lastFilePath, {
                //error
                resultLinked.put(Result.failure())

            },{
                BPLogger.removeFileOrDir(lastFilePath)
                resultLinked.put(Result.success())
            })


        }?: run{ resultLinked.put(Result.success()) }

        // Aguarda o resultado do envio
        return resultLinked.take()
    }

    override fun onStopped() {
        super.onStopped()
        resultLinked.clear()
    }
}
