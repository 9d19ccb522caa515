package br.com.obnelia.batepapo.old.utils

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.tools.log.model.business.UOLLog
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class UtilsFile {

    companion object {

        const val INTERNAL_DIR_NAME_PHOTOS = "Photos"
        const val INTERNAL_DIR_NAME_LOGS = "Logs"
        const val INTERNAL_DEFAULT_FILE_NAME = "UniqueFileName.jpg"
        const val TAG = "UtilsFIle"

        /**
         * Any GeneralSecurityException, including a key or IV of invalid byte length after UTF-8
         * encoding, is only logged. The result is then an empty array, which callers cannot tell
         * apart from empty input. CTR without padding keeps the output the same length as data.
         */
        fun decrypt(data: ByteArray, key: String, iv: String): ByteArray {
            Log.v(TAG, "Dados: ${Arrays.toString(data)}")

            var finalBytes = ByteArray(0) // Inicializa com um array vazio de bytes
            try {
                val c = Cipher.getInstance(TRANSFORMATION)
                c.init(
                    Cipher.DECRYPT_MODE,
                    SecretKeySpec(key.toByteArray(), ALGORITHM),
                    IvParameterSpec(iv.toByteArray())
                )
                finalBytes = c.doFinal(data) // finalBytes agora tem o valor desencriptado
            } catch (e: GeneralSecurityException) {
                Log.e(TAG, "Erro no decrypt ${e.cause}")
            }

            Log.v(TAG, "Decrypted: ${Arrays.toString(finalBytes)}")
            return finalBytes
        }

        fun fileData(img: String, bpmName: String): ByteArray? {
            val dir: File = dirBPMPhotos(bpmName)
            // mkdir creates only the room level; getDir has already created the photos root.
            if (!dir.exists()) {
                dir.mkdir()
            }
            val uniqueFile = fileInside(dir, img) ?: return null
            try {
                return uniqueFile.readBytes()
            } catch (e: IOException) {
                Log.e(TAG, "Erro obter arquivo: " + e)
            }
            return null
        }

        /**
         * Moves the file named fileName onto the name img in the room directory and returns img's
         * path. It returns null when either name escapes the directory or the move fails.
         */
        fun renameFile(
            img: String,
            bpmName: String,
            fileName: String = INTERNAL_DEFAULT_FILE_NAME
        ): String? {
            try {
                val dir: File = dirBPMPhotos(bpmName)
                val novoName = fileInside(dir, fileName) ?: return null
                val antigoName = fileInside(dir, img) ?: return null
                if (!novoName.renameTo(antigoName)) return null
                return antigoName.absolutePath
            } catch (e: IOException) {
                Log.e(TAG, "Erro renomear: " + e)
                return null
            }
        }

        fun hasFile(img: String, bpmName: String): Boolean {
            val dir: File = dirBPMPhotos(bpmName)
            if (!dir.exists()) {
                dir.mkdir()
            }
            return fileInside(dir, img)?.exists() ?: false
        }

        /**
         * Returns null for names that resolve outside dir, such as "../x" or an absolute path, and
         * for a name resolving to dir itself. The trailing separator keeps a sibling like "room2"
         * from matching "room".
         */
        private fun fileInside(dir: File, name: String): File? {
            val file = File(dir, name)
            return try {
                val base = dir.canonicalPath
                val path = file.canonicalPath
                if (path.startsWith(base + File.separator)) file else null
            } catch (e: IOException) {
                null
            }
        }

        fun lastFileLog(): String? {
            val dir = dirLogs("pending")
            if (!dir.exists()) {
                return null
            }
            val files = dir.listFiles()
            if (files.size == 0) {
                return null
            }

            val listPathFile: MutableList<String> = mutableListOf()
            files.forEach {
                listPathFile.add(it.absolutePath)
            }
            // Paths are compared as strings, so this returns the lexicographically first pending
            // file.
            listPathFile.sort()
            return listPathFile.first()
        }

        fun hasFileToSend(): Boolean {
            val dir = dirLogs("pending")
            return if (dir.exists()) {
                // True only when at least two pending files exist.
                dir.listFiles().size >= 2
            } else {
                false
            }
        }

        fun parseBitmap(
            data: ByteArray,
            mMaxWidth: Int,
            mMaxHeight: Int,
            decodeConfig: Bitmap.Config
        ): Bitmap? {
            var bitmap: Bitmap? = null
            val opts = BitmapFactory.Options()
            // When both limits are zero the image is decoded at full size. If only one is zero,
            // that side follows the aspect ratio.
            if (mMaxWidth == 0 && mMaxHeight == 0) {
                opts.inPreferredConfig = decodeConfig
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, opts)
            } else {
                // If we have to resize this image, first get the natural bounds.
                opts.inJustDecodeBounds = true
                // With inJustDecodeBounds no bitmap is returned; only outWidth and outHeight are
                // filled.
                BitmapFactory.decodeByteArray(data, 0, data.size, opts)
                val actualWidth = opts.outWidth
                val actualHeight = opts.outHeight

                // Then compute the dimensions we would ideally like to decode to.
                val desiredWidth = getResizedDimension(
                    mMaxWidth, mMaxHeight,
                    actualWidth, actualHeight
                )
                val desiredHeight = getResizedDimension(
                    mMaxHeight, mMaxWidth,
                    actualHeight, actualWidth
                )

                // Decode to the nearest power of two scaling factor.
                opts.inJustDecodeBounds = false
                // Example: a 4000x3000 image with 1000x1000 limits gives a 1000x750 target, both
                // ratios are 4, and the sample size is 4.
                opts.inSampleSize =
                    findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight)
                val tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.size, opts)

                // If necessary, scale down to the maximal acceptable size.
                if (tempBitmap != null && (
                            tempBitmap.width > desiredWidth ||
                                    tempBitmap.height > desiredHeight
                            )
                ) {
                    // Only reached when a side exceeds the target, so the scaled bitmap is a new
                    // object and recycling the source is allowed.
                    bitmap = Bitmap.createScaledBitmap(
                        tempBitmap, desiredWidth, desiredHeight, true
                    )
                    tempBitmap.recycle()
                } else {
                    bitmap = tempBitmap
                }
            }
            return bitmap
        }

        /**
         * Returns the largest power-of-two divisor for use in downscaling a bitmap
         * that will not result in the scaling past the desired dimensions.
         *
         *
         * @param actualWidth Actual width of the bitmap
         * @param actualHeight Actual height of the bitmap
         * @param desiredWidth Desired width of the bitmap
         * @param desiredHeight Desired height of the bitmap
         */
        private fun findBestSampleSize(
            actualWidth: Int,
            actualHeight: Int,
            desiredWidth: Int,
            desiredHeight: Int
        ): Int {
            val wr = actualWidth.toDouble() / desiredWidth
            val hr = actualHeight.toDouble() / desiredHeight
            // The smaller ratio keeps neither decoded side below its target. A ratio under 2
            // yields 1, meaning no subsampling.
            val ratio = Math.min(wr, hr)
            var n = 1.0f
            while (n * 2 <= ratio) {
                n *= 2f
            }
            return n.toInt()
        }

        /**
         * Scales one side of a rectangle to fit aspect ratio.
         *
         * @param maxPrimary Maximum size of the primary dimension (i.e. width for
         * max width), or zero to maintain aspect ratio with secondary
         * dimension
         * @param maxSecondary Maximum size of the secondary dimension, or zero to
         * maintain aspect ratio with primary dimension
         * @param actualPrimary Actual size of the primary dimension
         * @param actualSecondary Actual size of the secondary dimension
         */
        private fun getResizedDimension(
            maxPrimary: Int, maxSecondary: Int, actualPrimary: Int,
            actualSecondary: Int
        ): Int {
            // If no dominant value at all, just return the actual.
            if (maxPrimary == 0 && maxSecondary == 0) {
                return actualPrimary
            }

            // If primary is unspecified, scale primary to match secondary's scaling ratio.
            if (maxPrimary == 0) {
                val ratio = maxSecondary / actualSecondary.toDouble()
                return (actualPrimary * ratio).toInt()
            }
            if (maxSecondary == 0) {
                return maxPrimary
            }
            val ratio = actualSecondary / actualPrimary.toDouble()
            var resized = maxPrimary
            // Clamp so the secondary side fits. For primary 1000 and ratio 4000/3000, 1333 exceeds
            // 1000, so primary becomes 750.
            if (resized * ratio > maxSecondary) {
                resized = (maxSecondary / ratio).toInt()
            }
            return resized
        }

        fun saveFileInternal(bitmap: Bitmap, bpmName: String, fileName: String = INTERNAL_DEFAULT_FILE_NAME): Uri {
            val dir: File = dirBPMPhotos(bpmName)
            if (!dir.exists()) {
                dir.mkdir()
            }

            // Throws IllegalArgumentException for an escaping name, and IOException when the file
            // cannot be written.
            val uniqueFile = fileInside(dir, fileName)
                ?: throw IllegalArgumentException("Nome de arquivo inválido: $fileName")
            try {
                FileOutputStream(uniqueFile).use { fOut ->
                    // Cria o arquivo comprimido
                    val config = getConvertParams()
                    // JPEG quality comes from remote config.
                    if (!bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        config.qualityPercent,
                        fOut
                    )) throw IOException("Bitmap compress failed")
                    fOut.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }

            // Parsing a bare absolute path yields a Uri whose path is that file path, which
            // removeOnePhoto and checkSizeImage rely on.
            return Uri.parse(uniqueFile.absolutePath)
        }

        fun saveFileInternal(bytes: ByteArray, fileName: String, bpmName: String): Uri {
            // Salva um binário de forma local/interna e retorna a uri do arquivo
            val dir: File = dirBPMPhotos(bpmName)
            if (!dir.exists()) {
                dir.mkdir()
            }

            val uniqueFile = fileInside(dir, fileName)
                ?: throw IllegalArgumentException("Nome de arquivo inválido: $fileName")
            try {
                // Grava no disco
                uniqueFile.writeBytes(bytes)
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }

            return Uri.parse(uniqueFile.absolutePath)
        }

        fun removeOnePhoto(uri: Uri) {
            removeFileOrDir(File(uri.path))
        }

        fun removeFileOrDir(file: File) {
            // Only direct children are deleted. A non-empty subdirectory survives, and then
            // deleting file fails and logs false.
            if (file.isDirectory) {
                file.listFiles().forEach { child -> child.delete() }
            }
            Log.v(TAG, "Removendo foto. Sucesso? ${file.delete()}")
        }

        fun dirBPMPhotos(bpmRoomName: String? = null): File {
            // getDir creates the private root if absent; the room subdirectory is not created
            // here.
            val contextWrapper = ContextWrapper(AppSingleton.getInstance().appContext)
            val dirPhotos = contextWrapper.getDir(INTERNAL_DIR_NAME_PHOTOS, Context.MODE_PRIVATE)
            if (bpmRoomName != null) {
                return File(dirPhotos, bpmRoomName)
            }
            return dirPhotos
        }

        fun dirLogs(dirLogsInternalName: String? = null): File {
            val contextWrapper = ContextWrapper(AppSingleton.getInstance().appContext)
            val dirPhotos = contextWrapper.getDir(INTERNAL_DIR_NAME_LOGS, Context.MODE_PRIVATE)
            if (dirLogsInternalName != null) {
                return File(dirPhotos, dirLogsInternalName)
            }
            return dirPhotos
        }

        /**
         * The name is not checked with fileInside. Each call appends text plus a line break to any
         * existing content.
         */
        fun saveFileInternal(text: String, dirInternalName: String, fileName: String) {
            val dir: File = dirLogs(dirInternalName)
            if (!dir.exists()) {
                dir.mkdir()
            }

            val uniqueFile = File(dir, fileName)
            // Opening the writer sits outside the try, so its IOException reaches the caller.
            // Write errors are only printed, and close always runs.
            val fw = FileWriter(uniqueFile, true)
            try {
                val log = fw.append(text)
                log.appendLine()
                fw.flush()

            } catch (e: IOException) {
                e.printStackTrace()

            } finally {
                fw.close()
            }
        }

        private fun getConvertParams() =
            getMediaShareConfig().convertParams

        private fun getMediaShareConfig() =
            AppSingleton.getInstance().remoteConfigBean.mediaShareBean

        private var ALGORITHM = "AES"
        private var TRANSFORMATION = "AES/CTR/NoPadding"

        fun checkSizeImage(uri: Uri, photoTakenCamera: Boolean): Boolean {
            val f = File(uri.path)
            val imageMaxSizeConfig = getMediaShareConfig().imageMaxSize
            // Integer division truncates, so any file under 1024 bytes counts as 0 KB and triggers
            // the zero-size event. A missing file has length 0 as well.
            val sizeInKb = f.length() / 1024
            Log.d(TAG, "sizeInKb $sizeInKb imageMaxSizeConfig $imageMaxSizeConfig")
            // A zero-size file also passes this check, so both the zero-size and the within-limit
            // events are logged.
            val checkSize = sizeInKb <= imageMaxSizeConfig

            val source = if (photoTakenCamera) "Camera" else "Galeria"
            if (f.length() == 0L || sizeInKb == 0L) {
                UOLLog.customEvent(
                    "Foto com tamanho 0",
                    mapOf("Tamanho Kb" to sizeInKb, "Origem" to source)
                )
            }
            if (!checkSize) {
                UOLLog.customEvent(
                    "Foto muito grande para enviar",
                    mapOf("Tamanho Kb" to sizeInKb, "Origem" to source)
                )
            } else {
                UOLLog.customEvent(
                    "Foto dentro do limite",
                    mapOf("Tamanho Kb" to sizeInKb, "Origem" to source)
                )
            }

            return checkSize
        }
    }
}
