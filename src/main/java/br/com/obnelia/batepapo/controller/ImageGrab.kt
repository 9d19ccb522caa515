/*
 * Captures a camera photo into a temporary file and turns it into an upright, size-bounded bitmap.
 * createIntentImage creates a temp JPEG in the app's external pictures folder, stores its
 * FileProvider uri in the shared imageUri and returns a capture intent that writes there.
 * openFileAndResizeBitmap then reads that uri, or one passed in, rotates the image by its EXIF
 * orientation and shrinks it with changeSize against configured or default limits. It then deletes
 * the stored temp file and clears imageUri, so createIntentImage has to run first whenever no uri
 * is passed.
 */
package br.com.obnelia.batepapo.controller

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.media.ExifInterface
import android.support.v4.content.FileProvider
import android.util.Log
import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean
import br.com.obnelia.batepapo.bean.config.app.ConvertParams
import br.com.obnelia.batepapo.model.business.crash.a as CrashLogger
import br.com.obnelia.tools.config.UOLConfigManager
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageGrab {

    companion object {
        private val TAG: String = ImageGrab::class.java.simpleName

        // Default max height and width when no convert params are configured
        private const val MAX_HEIGHT = 840
        private const val MAX_WIDTH = 1500

        /**
         * Carries the temp capture uri from createIntentImage to openFileAndResizeBitmap and is
         * shared by all callers; a second createIntentImage before the read overwrites it.
         */
        var imageUri: Uri? = null


        /**
         * An explicit uri takes precedence over the stored one, but the stored temp file is
         * deleted and cleared in either case.
         */
        fun openFileAndResizeBitmap(imageUriExternal: Uri? = null, context: Context): Bitmap {
            val uri = imageUriExternal ?: imageUri

            context.contentResolver?.notifyChange(uri, null)
            val mContentResolver: ContentResolver = context.contentResolver
            val imageBitmap = tryFixOrientation(uri, mContentResolver)

            CrashLogger.log("Imagem Original: ")
            logBitmap(imageBitmap)

            // Each limit falls back to its constant when the config chain or that value is null;
            // with no config the limits are 840 high by 1500 wide.
            val convertConfig = getConfigBean()
            val bitmapResized =
                changeSize(
                    imageBitmap, convertConfig?.maxHeight ?: MAX_HEIGHT,
                    convertConfig?.maxWidth ?: MAX_WIDTH
                )

            CrashLogger.log("\nImagem Resized: ")
            logBitmap(bitmapResized)

            // Only the temp file made by createIntentImage is deleted, never a caller's uri;
            // resetting to null keeps a later call without a uri from reading the removed file.
            imageUri?.let {
                removeFileExternal(it, mContentResolver)
            }

            imageUri = null

            return bitmapResized
        }

        /**
         * Missing or unreadable EXIF data gives no rotation, and EXIF values other than the three
         * rotations, such as flips, also map to 0 degrees.
         */
        private fun tryFixOrientation(
            imageUriExternal: Uri?,
            mContentResolver: ContentResolver
        ): Bitmap {
            // Correct the orientation of the photo.
            var orientation: Int
            var inputStream: InputStream? = null
            try {
                inputStream = mContentResolver.openInputStream(imageUriExternal)

                // Figure out what orientation the photo should be in.
                val exifReader = ExifInterface(inputStream)
                orientation = exifReader.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            } catch (exception: IOException) {
                // Unreadable EXIF data: no rotation.
                orientation = 0
            } finally {
                // Runs whether or not reading EXIF failed; a close error can be ignored because
                // the bitmap is decoded again from the uri below.
                try {
                    inputStream?.close()
                } catch (exception: IOException) {
                    // Ignore.
                }

            }

            // Translate the photo orientation into degrees to use with the Matrix class.
            val rotationDegrees: Float
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotationDegrees = 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> rotationDegrees = 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> rotationDegrees = 270f
                else -> rotationDegrees = 0f
            }

            val matrix = Matrix()
            matrix.postRotate(rotationDegrees)
            // Decodes a second time through MediaStore, since the EXIF stream has already been
            // consumed and closed.
            var imageBitmap = MediaStore.Images.Media.getBitmap(mContentResolver, imageUriExternal)
            try {
                // With a 90-degree orientation, a 4000 x 3000 decode becomes 3000 x 4000.
                imageBitmap =
                        Bitmap.createBitmap(
                            imageBitmap, 0, 0, imageBitmap.width, imageBitmap.height, matrix, true
                        )
            } catch (e: OutOfMemoryError) {
                // The retry also halves both sides, so 4000 x 3000 rotated 90 degrees becomes 1500
                // x 2000; if that fails too, the unrotated decoded bitmap is returned.
                matrix.postScale(0.5f, 0.5f)
                try {
                    imageBitmap =
                            Bitmap.createBitmap(
                                imageBitmap,
                                0,
                                0,
                                imageBitmap.width,
                                imageBitmap.height,
                                matrix,
                                true
                            )
                } catch (ex: Exception) {
                    Log.e(TAG, "Erro para criar bitmap " + ex.message)
                }

            }

            return imageBitmap
        }

        /**
         * Deletes the capture through its content uri; a failure is only logged and is not passed
         * on to the caller.
         */
        private fun removeFileExternal(
            imageUri: Uri,
            mContentResolver: ContentResolver
        ) {

            // Delete temp image
            try {
                mContentResolver.delete(imageUri, null, null)
            } catch (e: IOException) {
                Log.e(TAG, "Erro ao deletar arquivo")
            }

        }

        /**
         * Building the intent has side effects: it creates the temp file and stores its uri in
         * imageUri. If file creation or the uri lookup throws, the error is only logged, and the
         * intent comes back possibly without EXTRA_OUTPUT.
         */
        fun createIntentImage(context: Context): Intent {
            //Intent to take the picture from Camera
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            try {
                val photoFile: File = createImageFile()
                imageUri = FileProvider.getUriForFile(
                    context,
                    ChatUOLApplication.getInstance().packageName + ".provider", photoFile
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                val resInfoList = ChatUOLApplication.getInstance().applicationContext
                    .packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

                // Grants write access on the uri to every activity that can handle the capture, so
                // whichever camera app runs can save the photo into the file.
                for (resolveInfo in resInfoList) {
                    context.grantUriPermission(
                        resolveInfo.activityInfo.packageName, imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }

            } catch (ex: Exception) {
                Log.e(TAG, "Can't create file to take picture! ")
            }

            return intent
        }

        @Throws(IOException::class)
        private fun createImageFile(): File {
            // The prefix looks like IMG_yyyyMMdd_HHmmss_ in local time; createTempFile appends a
            // unique number and .jpg, so two shots taken in the same second still get distinct
            // files.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val imageFileName = "IMG_" + timeStamp + "_"
            // This is null when external storage is unavailable, and createTempFile then uses the
            // default temporary directory.
            val storageDir: File? = ChatUOLApplication.getInstance().applicationContext
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
            )
        }


        /**
         * Returns the input unchanged if it already fits. Otherwise it scales to fit both maximums:
         * 3000 wide x 2000 high with max 840/1500 gives 1260 x 840. 1000 wide x 2000 high gives
         * 420 x 840.
         */
        fun changeSize(bitmap: Bitmap, maxHeight: Int, maxWidth: Int): Bitmap {
            val height = bitmap.height.toFloat()
            val width = bitmap.width.toFloat()

            var defHeight = maxHeight.toFloat()
            var defWidth = maxWidth.toFloat()

            // An image within both limits is not copied; the caller gets the same instance back.
            if (height <= defHeight && width <= defWidth) {
                return bitmap
            }

            // Keep the aspect ratio, bounding the longer side
            if (height > width) {
                // Portrait: the height is pinned to maxHeight and the width is scaled by the
                // aspect ratio.
                defWidth = defHeight / (height / width)
            } else if (height < width) {
                // Landscape: 4000 x 1000 with the default limits gives a width of min(1500, 3360)
                // = 1500 and a height of 1500 / 4 = 375.
                defWidth = minOf(defWidth, defHeight * (width / height))
                defHeight = defWidth / (width / height)
            } else {
                // Square images: sides under 840 become 500 x 500; otherwise both sides become the
                // smaller maximum.
                if (MAX_HEIGHT > width) {
                    // The test uses the MAX_HEIGHT constant, not the maxHeight argument, so 500 x
                    // 500 is reached only when configured limits are below a side under 840, as
                    // with 600 x 600 and limits of 500.
                    defHeight = 500f
                    defWidth = 500f
                } else {
                    // 1000 x 1000 with the default limits gives min(1500, 840), so the result is
                    // 840 x 840.
                    defWidth = minOf(defWidth, defHeight)
                    defHeight = defWidth
                }
            }

            // Float sizes are truncated by toInt, and false turns off filtering while scaling.
            return Bitmap.createScaledBitmap(bitmap, defWidth.toInt(), defHeight.toInt(), false)
        }

        private fun logBitmap(imageBitmap: Bitmap) {
            Log.d(TAG, "Bitmap size: " + imageBitmap.byteCount)
            Log.d(TAG, "W: " + imageBitmap.width + " H: " + imageBitmap.height)
            CrashLogger.log("W:" + imageBitmap.width + " H:" + imageBitmap.height + " Config:" + imageBitmap.config.name)
            Log.d(TAG, "Config: " + imageBitmap.config.name)
        }

        /**
         * Returns null when no AppConfigBean is registered, when the bean has another type or when
         * mediaShareBean is null.
         */
        private fun getConfigBean() : ConvertParams? {

            return ((UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as? AppConfigBean)
                ?.mediaShareBean)?.convertParams
        }

    }
}
