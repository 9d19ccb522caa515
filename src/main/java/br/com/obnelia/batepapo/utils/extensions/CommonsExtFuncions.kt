/*
 * Parses a "dd/MM/yyyy HH:mm:ss" string in the device locale and returns only its "HH:mm" part; a
 * string in another format makes parse throw.
 */
package br.com.obnelia.batepapo.utils.extensions

import java.text.SimpleDateFormat
import java.util.Locale

val String.hourAndMinute: String?
    get() {
        val date = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).parse(this)
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
    }
