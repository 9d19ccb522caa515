/*
 * Holds decodeBase64, which decodes Base64 text to bytes using the DEFAULT flags and hands the
 * whole array to BitmapFactory.
 */
@file:JvmName("DenounceDetailsFormFragmentKt")

package br.com.obnelia.batepapo.old.view.room.denounce

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

private fun <View> View.findViewById(res: Int): View = findViewById(res)

fun decodeBase64(input: String): Bitmap {
    // Malformed input makes decode throw IllegalArgumentException.
    val decodedByte = Base64.decode(input, Base64.DEFAULT)

    return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
}
