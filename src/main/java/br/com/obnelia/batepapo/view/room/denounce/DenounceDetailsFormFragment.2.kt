package br.com.obnelia.batepapo.view.room.denounce

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.View

/**
 * Flag 0 is Base64.DEFAULT. Malformed Base64 makes Base64.decode throw IllegalArgumentException.
 */
fun decodeBase64(input: String): Bitmap {
    val decodedBytes = Base64.decode(input, 0)
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
}

private inline fun <reified T : View> AppCompatActivity.findViewById(res: Int): T {
    return this.findViewById(res) as T
}
