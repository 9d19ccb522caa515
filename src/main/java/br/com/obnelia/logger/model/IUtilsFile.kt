/*
 * Log file storage operations: find the latest log, delete a path, check for pending files, and
 * save text.
 */
package br.com.obnelia.logger.model

interface IUtilsFile {
    fun lastFileLog(): String?
    fun removeFileOrDir(lastFilePath: String)
    fun hasFileToSend(): Boolean
    fun saveFileInternal(text: String, dirInternalName: String, fileName: String)
}
