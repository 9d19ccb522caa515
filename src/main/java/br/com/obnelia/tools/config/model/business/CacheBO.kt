/*
 * Keeps one serialized object of type T in a file under the app cache directory, and judges
 * freshness by the file's modification time plus expirationTime in seconds. saveCache writes the
 * object with Java serialization, and restoreCache reads it back. restoreCache deletes the file on
 * any read error and returns null. isCacheExpired is separate from restoreCache, so callers who
 * must avoid stale data check it first.
 */
package br.com.obnelia.tools.config.model.business

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit

open class CacheBO<T>(var expirationTime: Int, private val cacheFileName: String) {

    private fun getCacheFile(context: Context): File {
        return File(context.cacheDir, cacheFileName)
    }

    private fun getCacheModifiedDate(context: Context): Long {
        val cache = getCacheFile(context)
        // Returns 0 when there is no file, and isCacheExpired treats that as expired.
        return if (cache.exists()) {
            cache.lastModified()
        } else 0
    }

    private fun readCacheFile(context: Context): T? {
        var cache: T? = null
        val file = getCacheFile(context)

        // Read failures are logged and the file removed, and the result is null rather than an exception.
        if (file.exists()) {
            try {
                val log = "Lendo $cacheFileName"
                FileInputStream(file).use {
                    ObjectInputStream(it).use {
                        // cache is a var captured by both lambdas, so the value read inside the
                        // use blocks is still there after they close the streams.
                        cache = it.readObject() as T
                    }
                }
            } catch (e: IOException) {
                Log.e(LOG_TAG, "Ocorreu um erro ao ler o cache.", e)
                removeCache(context)
            } catch (e: ClassNotFoundException) {
                Log.e(LOG_TAG, "Ocorreu um erro ao ler o conteúdo do cache.", e)
                removeCache(context)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Ocorreu um erro genérico ao ler o conteúdo do cache.", e)
                removeCache(context)
            }
        }

        return cache
    }

    fun isCacheExpired(context: Context): Boolean {
        val cacheDate = getCacheModifiedDate(context)
        // For example, a file modified at 1,000,000 ms with expirationTime 60 gives 1,060,000 ms,
        // so it counts as expired once the clock passes that time.
        val cacheExpiration = cacheDate + TimeUnit.SECONDS.toMillis(expirationTime.toLong())
        return cacheDate == 0L || cacheExpiration < System.currentTimeMillis()
    }

    fun removeCache(context: Context) {
        val log = "Removendo $cacheFileName"
        val file = getCacheFile(context)
        if (file.exists()) {
            file.delete()
        }
    }

    open fun restoreCache(context: Context): T? {
        return try {
            readCacheFile(context)
        } catch (e: Exception) {
            removeCache(context)
            null
        }
    }

    /**
     * Overwrites any earlier file. An IOException, including a non-serializable object, is only
     * logged, so the caller sees no error. A partly written file fails to deserialize later and is
     * removed by readCacheFile.
     */
    open fun saveCache(content: T, context: Context) {
        try {
            val log = "Salvando $cacheFileName"
            FileOutputStream(getCacheFile(context)).use { fileStream ->
                ObjectOutputStream(fileStream).use {
                    it.writeObject(content)
                    it.flush()
                    fileStream.flush()
                }
            }
        } catch (e: IOException) {
            Log.e(LOG_TAG, "Ocorreu um erro ao salvar o cache.", e)
        }

    }

    companion object {
        const val LOG_TAG = "CacheBO"
    }
}
