/*
 * Stores each session room as a JSON text file in the app's private internal storage, named
 * "<type>_<roomId>.json". It finds the files again by listing that storage and matching each
 * name's prefix or suffix. Every read, write and delete goes through the Context. IOExceptions are
 * printed and swallowed, so a failed read returns whatever was collected before the failure.
 */
package br.com.obnelia.batepapo.model.business.session

import android.content.Context

import java.io.FileInputStream
import java.io.IOException

class DiskSessionDataSource(private val context: Context) : SessionDataSource {
    override fun saveSessionRoom(roomId: String, roomJson: String, type: String) {
        try {
            // For type "ROOM" and roomId "42" this yields "ROOM_42.json", and MODE_PRIVATE
            // overwrites an existing file with that name.
            val filename = "${type}_$roomId.json"
            val stream = context.openFileOutput(filename, Context.MODE_PRIVATE)
            stream.use { it.write(roomJson.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun getSessionRooms(type: String): List<String> {
        val list: MutableList<String> = mutableListOf()
        try {
            val fileNames: Array<String> = context.fileList()
            // The prefix test checks the type alone, without the underscore, so "BPM" also matches
            // files whose type is "BPMX".
            fileNames.filter {
                it.startsWith(type)
            }.forEach { file ->
                val fileInputStream: FileInputStream = context.openFileInput(file)
                val jsonString = fileInputStream.bufferedReader().use { it.readText() }
                list.add(jsonString)
                fileInputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list.toList()
    }

    override fun removeSessionRooms(type: String) {
        try {
            val fileNames: Array<String> = context.fileList()
            fileNames.filter {
                it.startsWith(type)
            }.forEach {
                context.deleteFile(it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun removeSessionRoom(roomId: String) {
        try {
            val fileNames: Array<String> = context.fileList()
            fileNames.filter {
                // The match is a case-insensitive suffix check across all types, so any file
                // named "<type>_<roomId>.json" is deleted.
                it.endsWith("_$roomId.json", true)
            }.forEach { file ->
                    context.deleteFile(file)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
