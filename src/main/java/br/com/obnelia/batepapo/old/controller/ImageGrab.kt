/*
 * Captures a camera photo into an app-owned file and turns it into an upright bitmap that fits
 * within size limits. createIntentImage makes a temp JPEG, exposes it through a FileProvider URI
 * kept in the shared imageUri, and returns the capture intent. Once the camera returns,
 * openFileAndResizeBitmap reads either a given URI or that stored one, rotates it by its EXIF
 * orientation and shrinks it with changeSize. It then deletes the capture file and clears
 * imageUri. Calls must therefore go intent first, then open, and each capture URI serves only one
 * open.
 */
package br.com.obnelia.batepapo.old.controller

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.ConvertParams
import br.com.obnelia.tools.log.model.extensions.clogD

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageGrab {

    companion object {
        /**
         * createIntentImage sets this value, and openFileAndResizeBitmap reads it, deletes its
         * file and nulls it. Being in the companion object, it is a single value for the whole
         * process.
         */
        var imageUri: Uri? = null

        @Throws(IOException::class)
        private fun createImageFile(): File {
            // Create an image file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = "IMG_${timeStamp}_"
            // getExternalFilesDir can return null, and createTempFile then falls back to the
            // system temp directory.
            val storageDir = AppSingleton.instance.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // createTempFile inserts random characters between prefix and suffix, so two captures
            // within the same second still get distinct names.
            return File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
            )
        }

        fun createIntentImage(context: Context): Intent {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            try {
                val photoFile: File = createImageFile()

                // getUriForFile throws when no FileProvider is configured under the packageName
                // plus ".provider" authority for this path. The catch below handles that, and the
                // intent is then returned without EXTRA_OUTPUT.
                imageUri = FileProvider.getUriForFile(
                    context,
                    "${AppSingleton.instance.appContext.packageName}.provider",
                    photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                val resInfoList = AppSingleton.instance.appContext.packageManager.queryIntentActivities(
                    takePictureIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )

                // Every activity that can handle the capture intent gets write permission on the
                // URI, because which camera app will run is not known here.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    context.grantUriPermission(
                        packageName, imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }

            } catch (ex: Exception) {
                // On any failure the intent is still returned but without an output file, and
                // imageUri keeps its previous value if the failure came before the assignment
                // above.
                Log.e(TAG, "Can't create file to take picture! ")
            }

            return takePictureIntent
        }

        @Throws(IOException::class)
        private fun tryFixOrientation(
            uri: Uri?,
            contentResolver: ContentResolver
        ): Bitmap {
            var fdImage: InputStream? = null
            // Stays 0 when the URI is null or the EXIF read fails, and the when below maps 0 to no
            // rotation.
            var orientation = 0

            try {
                fdImage = if (uri != null) {
                    contentResolver.openInputStream(uri)
                } else {
                    null
                }

                if (fdImage != null) {
                    orientation = ExifInterface(fdImage).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                }
            } catch (ex: IOException) {
            } finally {
                try {
                    fdImage?.close()
                } catch (ex: IOException) {
                }

            }

            // Only the three pure rotation tags are handled, so mirrored or transposed
            // orientations fall to else and get no rotation.
            val rotate = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }

            val matrix = Matrix()

            matrix.postRotate(rotate)

            // The image is decoded here in a second pass from the URI, separately from the EXIF
            // stream, which is already closed.
            var bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)

            try {
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    0, 0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
            } catch (e: OutOfMemoryError) {
                // On OutOfMemoryError the transform is retried at half size per side. For example,
                // a 4000x3000 source comes out as 2000x1500, or 1500x2000 when rotated by 90. If
                // the retry throws an Exception, it is logged and the unrotated full-size bitmap
                // is returned.
                matrix.postScale(0.5f, 0.5f)
                try {
                    bitmap = Bitmap.createBitmap(
                        bitmap,
                        0, 0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "Erro para criar bitmap ${e.message}")
                }
            }
            return bitmap
        }

        @Throws(IOException::class)
        fun openFileAndResizeBitmap(
            uri: Uri? = null,
            context: Context
        ): Bitmap {
            // Falls back to the file created for the camera capture
            val fileUri = uri ?: imageUri
            fileUri?.let {
                context.contentResolver?.notifyChange(it, null)
            }
            val cr = context.contentResolver

            val bitmap = tryFixOrientation(fileUri, cr)

            clogD("Imagem Original: ")
            logBitmap(bitmap)

            val configBean = getConfigBean()
            // Remote config values win, and each missing limit falls back to 840 high or 1500
            // wide.
            val maxHeight = configBean?.maxHeight ?: MAX_HEIGHT
            val maxWidth = configBean?.maxWidth ?: MAX_WIDTH

            val newBitmap: Bitmap = changeSize(bitmap, maxHeight, maxWidth)

            clogD("\nImagem Resized: ")
            logBitmap(newBitmap)

            // The capture file is deleted even when an explicit uri was passed. Clearing imageUri
            // afterwards means a later call without a uri has no file to fall back to.
            imageUri?.let {
                removeFileExternal(it, cr)
            }
            imageUri = null
            return newBitmap
        }

        private fun getConfigBean(): ConvertParams? =
            AppSingleton.instance.remoteConfigBean.mediaShareBean.convertParams

        private fun logBitmap(imageBitmap: Bitmap) {

            Log.d(TAG, "Bitmap size: ${imageBitmap.byteCount}")
            clogD("W:${imageBitmap.width} H:${imageBitmap.height} Config:${imageBitmap.config.name}")
        }

        /**
         * Only IOException is caught, and the number of deleted rows is ignored.
         */
        private fun removeFileExternal(imageUri: Uri, contentResolver: ContentResolver) {
            imageUri.let {
                try {
                    contentResolver.delete(it, null, null)
                } catch (e: IOException) {
                    Log.e("ImageGrab", "Erro ao deletar arquivo")
                }
            }
        }

        /**
         * Returns the input unchanged when it fits both limits. Otherwise it scales by the longer
         * side while keeping the aspect ratio.
         */
        fun changeSize(
            bitmap: Bitmap,
            maxHeight: Int,
            maxWidth: Int
        ): Bitmap {
            val height = bitmap.height.toFloat()
            val width = bitmap.width.toFloat()

            val defaultHeight = maxHeight.toFloat()
            val defaultWidth = maxWidth.toFloat()

            if (height <= defaultHeight && width <= defaultWidth) {
                return bitmap
            }

            var newWidth = defaultWidth
            var newHeight = defaultHeight

            when {
                height > width -> {
                    val aspectRatio = height / width
                    Log.d(TAG, "Aspect Ratio: $aspectRatio")

                    // Portrait: the height becomes maxHeight and the width follows the ratio, so
                    // 3000x4000 with a maxHeight of 840 gives 630x840.
                    newWidth = defaultHeight / aspectRatio
                }
                height < width -> {
                    val aspectRatio = width / height
                    Log.d(TAG, "Aspect Ratio: $aspectRatio")

                    // Landscape: width becomes maxWidth unless the height would then exceed
                    // maxHeight, e.g. 4000x3000 with 1500 and 840 gives 1120x840.
                    newWidth = minOf(defaultWidth, defaultHeight * aspectRatio)
                    newHeight = newWidth / aspectRatio
                }
                else -> {
                    // Square image
                    newWidth = minOf(defaultWidth, defaultHeight)
                    newHeight = newWidth
                    // Square images: both sides become the smaller maximum, or 500x500
                    // when the side is under 840.
                    if (840f > width) {
                        newHeight = 500f
                        newWidth = 500f
                    }
                }
            }

            // With filter set to false, sampling is not filtered, and toInt truncates fractions,
            // so 629.9 becomes 629.
            return Bitmap.createScaledBitmap(
                bitmap,
                newWidth.toInt(),
                newHeight.toInt(),
                false
            )
        }

        const val TAG = "ImageGrab"
        /**
         * These are the defaults used when the remote config gives no limit.
         */
        const val MAX_WIDTH = 1500
        const val MAX_HEIGHT = 840
    }

}
