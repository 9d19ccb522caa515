/*
 * Implements the logger library's file interface by delegating each call to the app's static
 * UtilsFile helpers. No checks or state are added.
 */
package br.com.obnelia.batepapo.controller

import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.logger.model.IUtilsFile
import java.io.File

class LoggerUtilsFile : IUtilsFile {
    override fun hasFileToSend(): Boolean {
        return UtilsFile.hasFileToSend()
    }

    override fun lastFileLog(): String? {
        return UtilsFile.lastFileLog()
    }

    override fun removeFileOrDir(lastFilePath: String) {
        // Only the path string crosses the interface, so it is wrapped in a File here before
        // removal.
        UtilsFile.removeFileOrDir(File(lastFilePath))
    }

    override fun saveFileInternal(text: String, dirInternalName: String, fileName: String) {
        UtilsFile.saveFileInternal(text, dirInternalName, fileName)
    }
}
