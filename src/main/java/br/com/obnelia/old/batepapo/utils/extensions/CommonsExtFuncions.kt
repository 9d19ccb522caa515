/*
 * Reformats a "dd/MM/yyyy HH:mm:ss" timestamp into "HH:mm" using the default locale;
 * SimpleDateFormat.parse throws ParseException on text it cannot read.
 */
package br.com.obnelia.old.batepapo.utils.extensions

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("SimpleDateFormat")
fun String.getHourAndMinute(): String? {
    val date = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).parse(this)

    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
}
