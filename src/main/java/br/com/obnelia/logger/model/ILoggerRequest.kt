/*
 * Uploads the log file at the given path and reports the outcome through the error or success
 * callback.
 */
package br.com.obnelia.logger.model

interface ILoggerRequest {
    fun sendLogs(lastFilePath: String, error: () -> Unit, success: () -> Unit)
}
