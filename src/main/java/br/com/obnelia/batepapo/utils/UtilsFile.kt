/*
 * Keeps the app's private files: photos are grouped per room name under an internal Photos
 * directory, and text logs under an internal Logs directory, both located through the application
 * instance. The save methods return the written file's absolute path wrapped in a Uri, and
 * checkSizeImage and removeOnePhoto read that path back through uri.path. A bitmap can be saved
 * under the shared default name and then moved to its final name with renameFile. JPEG quality and
 * the image size limit come from the AppConfigBean held by UOLConfigManager. parseBitmap decodes
 * image bytes and downsamples them to fit optional maximum dimensions.
 */
package br.com.obnelia.batepapo.utils

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import br.com.obnelia.batepapo.BPLogger
import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean
import br.com.obnelia.batepapo.bean.config.app.ConvertParams
import br.com.obnelia.batepapo.bean.config.app.MediaShareBean
import br.com.obnelia.batepapo.model.business.crash.CrashLogger
import br.com.obnelia.tools.config.UOLConfigManager

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent

import io.fabric.sdk.android.Fabric

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException

@Suppress("DEPRECATION")
class UtilsFile {


    companion object {
        private const val TAG = "UtilsFIle"
        private const val INTERNAL_DIR_NAME_PHOTOS = "Photos"
        private const val INTERNAL_DIR_NAME_LOGS = "Logs"
        /**
         * Default name shared by the bitmap save and renameFile, so a second save under it before
         * renaming replaces the earlier file.
         */
        const val INTERNAL_DEFAULT_FILE_NAME = "UniqueFileName.jpg"

        /**
         * Compresses the bitmap as JPEG into the room's directory and returns its path as a Uri; a
         * missing convert config or a failed compress throws IOException, which is printed and
         * rethrown to the caller.
         */
        fun saveFileInternal(bitmap: Bitmap, bpmName: String, fileName: String = INTERNAL_DEFAULT_FILE_NAME): android.net.Uri {
            val roomDir = dirBPMPhotos(bpmName)
            if (!roomDir.exists())
                // Only the room folder is created here; the Photos parent already exists because
                // getDir creates it.
                roomDir.mkdir()

            var file = File(roomDir, fileName)
            try {
                var out = FileOutputStream(file)
                try {
                    (getConvertParams() ?: throw IOException("Convert params not configured")).apply {
                        if (!bitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            qualityPercent,
                            out
                        )) throw IOException("Bitmap compress failed")
                        out.flush()
                    }
                } finally {
                    // Closing in finally releases the stream even when compression throws.
                    out.close()
                }

            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
            return android.net.Uri.parse(file.absolutePath)
        }


        /**
         * Writes the raw bytes as-is, with no re-encoding, replacing any file of the same name;
         * write errors are printed and rethrown.
         */
        fun saveFileInternal(
            bytes: ByteArray, fileName: String, bpmName: String
        ): android.net.Uri {
            val roomDir = dirBPMPhotos(bpmName)
            if (!roomDir.exists())
                roomDir.mkdir()

            var file = File(roomDir, fileName)
            try {
                file.writeBytes(array = bytes)
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
            return android.net.Uri.parse(file.absolutePath)
        }


        /**
         * Appends the text plus a line break to a file under Logs/dirInternalName, so repeated
         * calls build the file line by line.
         */
        fun saveFileInternal(text: String, dirInternalName: String, fileName: String) {
            val logDir = dirLogs(dirInternalName)
            if (!logDir.exists())
                logDir.mkdir()

            var file = File(logDir, fileName)
            // Opening in append mode sits outside the try, so a failure to open propagates to the
            // caller, while write failures below are only printed.
            val writer = FileWriter(file, true)
            try {
                writer.append(text).appendln()
                writer.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                writer.close()
            }
        }

        /**
         * Returns the new absolute path, or null when renameTo reports failure.
         */
        fun renameFile(img: String, bpmName: String, fileName: String = INTERNAL_DEFAULT_FILE_NAME): String? {
            return try {
                val roomDir = dirBPMPhotos(bpmName)
                val savedFile = File(roomDir, fileName)
                val renamedFile = File(roomDir, img)
                // Moves the file saved under fileName to the name img in the same room directory
                // and returns the target path, or null if the move fails.
                if (savedFile.renameTo(renamedFile)) renamedFile.absolutePath else null
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Returns the Photos root when no room is given, otherwise a File for the room folder that
         * callers must create themselves.
         */
        fun dirBPMPhotos(bpmRoomName: String? = null): File {
            val contextWrapper = ContextWrapper(ChatUOLApplication.getInstance().applicationContext)
            val directory = contextWrapper.getDir(INTERNAL_DIR_NAME_PHOTOS, Context.MODE_PRIVATE)
            if (bpmRoomName == null) return directory
            return File(directory, bpmRoomName)
        }

        /**
         * Same layout as dirBPMPhotos but rooted at the internal Logs directory.
         */
        fun dirLogs(dirLogsInternalName: String? = null): File {
            val contextWrapper = ContextWrapper(ChatUOLApplication.getInstance().applicationContext)
            val directory = contextWrapper.getDir(INTERNAL_DIR_NAME_LOGS, Context.MODE_PRIVATE)
            if (dirLogsInternalName == null) return directory
            return File(directory, dirLogsInternalName)
        }


        /**
         * Creates the room folder as a side effect, even when only checking for a file.
         */
        fun hasFile(img: String, bpmName: String): Boolean {
            val roomDir = dirBPMPhotos(bpmName)
            if (!roomDir.exists())
                roomDir.mkdir()

            return File(roomDir, img).exists()
        }


        /**
         * A missing file makes readBytes throw, which reaches the caller as IOException.
         */
        @Throws(IOException::class)
        fun fileData(img: String, bpmName: String): ByteArray {
            val roomDir = dirBPMPhotos(bpmName)
            if (!roomDir.exists())
                roomDir.mkdir()

            return File(roomDir, img).readBytes()

        }

        /**
         * True only when the pending log folder exists and holds at least two entries; one file
         * alone does not count as something to send.
         */
        fun hasFileToSend(): Boolean {
            return dirLogs("pending").let {
                it.exists() && it.listFiles().size >= 2
            }
        }

        /**
         * Sorts the pending paths as strings in ascending order and returns the first, so the
         * result is the lexicographically smallest path; it is null when the folder is missing or
         * empty.
         */
        fun lastFileLog(): String? {
            return dirLogs("pending").takeIf { it.exists() }?.let {
                it.listFiles().takeIf { it.isNotEmpty() }?.let {
                    it.map {
                        it.absolutePath
                    }.toMutableList().apply {
                        sort()
                    }.first()
                }
            }
        }


        /**
         * The safe cast gives null when the config manager holds no AppConfigBean.
         */
        private fun getConvertParams(): ConvertParams? {
            return (UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as? AppConfigBean)?.mediaShareBean?.convertParams;
        }

        private fun getMediaShareConfig(): MediaShareBean? {
            return (UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as? AppConfigBean)?.mediaShareBean;
        }


        /**
         * Returns whether the file fits the configured limit in KB; with no media share config it
         * returns false. The analytics and logging branch runs only when Fabric is initialized,
         * and it never changes the result.
         */
        fun checkSizeImage(uri: android.net.Uri, photoTakenCamera:Boolean ): Boolean {
            val file = File(uri.path)
            getMediaShareConfig()?.let {
                val imageMaxSizeConfig = it.imageMaxSize
                // Integer division truncates, so 1023 bytes counts as 0 KB and 2047 bytes as 1 KB.
                val sizeInKb = file.length().div(1024)
                CrashLogger.log("sizeInKb $sizeInKb imageMaxSizeConfig $imageMaxSizeConfig")
                var sendImage = sizeInKb <= imageMaxSizeConfig
                if(Fabric.isInitialized()){
                    val origem = if(photoTakenCamera) "Camera" else "Galeria"
                    CrashLogger.log("Origem: $origem")
                    // Zero-size photos are reported separately, but they still pass the limit
                    // check below.
                    if(file.length() == 0L || sizeInKb == 0L){
                        BPLogger.w(TAG, "Foto com tamanho 0. origem: ${origem} path: ${file.absolutePath}")
                        Answers.getInstance().logCustom(CustomEvent("Foto com tamanho 0")
                            .putCustomAttribute("Tamanho Kb", sizeInKb)
                            .putCustomAttribute("Origem", origem))
                    }
                    if(!sendImage){
                        BPLogger.w(TAG, "Excedeu limite de tamanho da foto para enviar. origem: ${origem} tamanhokb: ${sizeInKb} limitekb: $imageMaxSizeConfig")
                        CrashLogger.logDate()
                        CrashLogger.logError(TAG, "Excedeu limite de tamanho da foto para enviar", Exception("Excedeu tamanho da foto"))
                        Answers.getInstance().logCustom(CustomEvent("Foto muito grande para enviar")
                            .putCustomAttribute("Tamanho Kb", sizeInKb)
                            .putCustomAttribute("Origem", origem))
                    }else {
                        Answers.getInstance().logCustom(CustomEvent("Foto dentro do limite")
                            .putCustomAttribute("Tamanho Kb", sizeInKb)
                            .putCustomAttribute("Origem", origem))
                    }



                }

                return sendImage
            }
            return false
        }

        /**
         * The Uri is expected to carry a plain file path, as produced by the save methods.
         */
        fun removeOnePhoto(uri: android.net.Uri) {
            val file = File(uri.path)
            removeFileOrDir(file)

        }

        /**
         * Deletes the direct children one level deep and then the entry itself; delete results are
         * not checked, so leftover items fail silently.
         */
        fun removeFileOrDir(file: File) {
            if (file.isDirectory) {
                for (child in file.listFiles()) {
                    child.delete()
                }
            }
            file.delete()
        }

        /**
         * Returns null when the bytes cannot be decoded; a max of zero on one side means that side
         * is unconstrained.
         */
        fun parseBitmap(
            data: ByteArray,
            mMaxWidth: Int, mMaxHeight: Int, decodeConfig: Bitmap.Config
        ): Bitmap? {
            var decodedBitmap: Bitmap? = null

            // If we have to resize this image, first get the natural bounds.
            val decodeOptions = BitmapFactory.Options()
            // With both maxima zero, the image is decoded once at full size in the requested
            // config.
            if (mMaxWidth == 0 && mMaxHeight == 0) {
                decodeOptions.inPreferredConfig = decodeConfig
                decodedBitmap = BitmapFactory.decodeByteArray(
                    data, 0,
                    data.size, decodeOptions
                )
            } else {
                // If we have max dimensions, first determine the image dimensions.
                decodeOptions.inJustDecodeBounds = true
                // Bounds-only decode fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeByteArray(
                    data, 0, data.size,
                    decodeOptions
                )
                val actualWidth = decodeOptions.outWidth
                val actualHeight = decodeOptions.outHeight

                // Then compute the dimensions we would ideally like to decode to.
                val desiredWidth = getResizedDimension(
                    mMaxWidth, mMaxHeight,
                    actualWidth, actualHeight
                )
                // Arguments are swapped so the same helper computes the height. For a 4000x3000
                // image with a 1000x1000 max, the width stays 1000 and the height becomes 750.
                val desiredHeight = getResizedDimension(
                    mMaxHeight, mMaxWidth,
                    actualHeight, actualWidth
                )

                // Decode to the nearest power of two scaling factor.
                decodeOptions.inJustDecodeBounds = false
                // Sampling by a power of two first cuts the memory the full decode would need; the
                // scaled bitmap below then gives the exact size.
                decodeOptions.inSampleSize = findBestSampleSize(
                    actualWidth, actualHeight,
                    desiredWidth, desiredHeight
                )
                var tempBitmap = BitmapFactory.decodeByteArray(
                    data, 0, data.size,
                    decodeOptions
                )

                // If necessary, scale down to the maximal acceptable size.
                if (tempBitmap != null && (tempBitmap.width > desiredWidth
                            || tempBitmap.height > desiredHeight)
                ) {
                    decodedBitmap = Bitmap.createScaledBitmap(
                        tempBitmap, desiredWidth, desiredHeight, true
                    )
                    // The oversized intermediate is recycled right away because only the scaled
                    // copy is returned.
                    tempBitmap.recycle()
                } else {
                    decodedBitmap = tempBitmap
                }
            }
            return decodedBitmap
        }

        // Scales one side of a rectangle to fit aspect ratio.
        private fun getResizedDimension(
            maxPrimary: Int, maxSecondary: Int, actualPrimary: Int,
            actualSecondary: Int
        ): Int {

            // If no dominant value at all, just return the actual.
            if (maxPrimary == 0 && maxSecondary == 0) {
                // Only reached when parseBitmap's own check is bypassed; it returns the actual
                // size unchanged.
                return actualPrimary
            }

            if (maxPrimary == 0) {
                // If primary is unspecified, scale primary to match secondary's scaling ratio.
                val ratio = maxSecondary.toDouble() / actualSecondary.toDouble()
                // Example: max 0x500 for a 4000x3000 image gives a ratio of 500/3000, so the
                // primary side becomes 666.
                return (actualPrimary * ratio).toInt()
            }

            if (maxSecondary == 0) {
                // With only the primary side bounded, it takes the maximum directly, with no
                // aspect correction.
                return maxPrimary
            }

            // Keeps the aspect ratio. For actual 3000x4000 with max 1000x1000, the ratio is about
            // 1.333, so 1333 exceeds 1000 and the side shrinks to 750.
            val ratio = actualSecondary.toDouble() / actualPrimary.toDouble()
            var resized = maxPrimary
            if (resized * ratio > maxSecondary) {
                resized = (maxSecondary / ratio).toInt()
            }
            return resized
        }

        /**
         * Returns the largest power-of-two divisor for use in downscaling a bitmap
         * that will not result in the scaling past the desired dimensions.
         *
         * @param actualWidth Actual width of the bitmap
         * @param actualHeight Actual height of the bitmap
         * @param desiredWidth Desired width of the bitmap
         * @param desiredHeight Desired height of the bitmap
         */
        private fun findBestSampleSize(
            actualWidth: Int, actualHeight: Int, desiredWidth: Int,
            desiredHeight: Int
        ): Int {
            val wr = actualWidth.toDouble() / desiredWidth
            val hr = actualHeight.toDouble() / desiredHeight
            // Using the smaller ratio keeps the sampled image at least as large as the desired
            // size on both sides.
            val ratio = Math.min(wr, hr)
            var n = 1.0f
            // Doubles n while twice its value still fits within the ratio. A ratio of 4 yields 4,
            // and any ratio below 2, including upscaling, yields 1.
            while (n * 2 <= ratio) {
                n *= 2f
            }

            return n.toInt()
        }


    }
}
