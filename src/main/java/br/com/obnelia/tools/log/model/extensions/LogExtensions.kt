package br.com.obnelia.tools.log.model.extensions

import android.util.Log
import br.com.obnelia.tools.log.model.business.UOLLog
import br.com.obnelia.tools.log.model.business.UOLLogType

/**
 * Log (UOLLog) logs
 */

fun Any.clogD(message: String, tr: Throwable? = null) {
    // The throwable is passed on only when given. Otherwise the overload without one is used. The
    // tag is the receiver's simple class name, which is empty for anonymous classes.
    tr?.also {
        UOLLog.d(UOLLogType.ALL, javaClass.simpleName, message, it)
    } ?: UOLLog.d(UOLLogType.ALL, javaClass.simpleName, message)
}

fun Any.clogE(message: String, tr: Throwable? = null) {
    tr?.also {
        UOLLog.e(UOLLogType.ALL, javaClass.simpleName, message, it)
    } ?: UOLLog.e(UOLLogType.ALL, javaClass.simpleName, message)
}

fun Any.clogW(message: String, tr: Throwable? = null) {
    tr?.also {
        UOLLog.w(UOLLogType.ALL, javaClass.simpleName, message, it)
    } ?: UOLLog.w(UOLLogType.ALL, javaClass.simpleName, message)
}

/**
 * Log (Android) logs
 */

fun Any.logD(message: String) {
    // Nothing is written to the log here
    javaClass.simpleName
}

/**
 * Only the error variants write to Android's Log. logD and logW write nothing.
 */
fun Any.logE(message: String) {
    Log.e(javaClass.simpleName, message)
}

fun Any.logW(message: String) {
    // Nothing is written to the log here
    javaClass.simpleName
}

fun Any.logD(message: String, tr: Throwable) {
    // Nothing is written to the log here
    javaClass.simpleName
}

fun Any.logE(message: String, tr: Throwable) {
    Log.e(javaClass.simpleName, message, tr)
}

/**
 * The same logs called with the caller as first argument, as in logE(this, "message").
 */

@JvmName("logDFrom")
fun logD(caller: Any, message: String) = caller.logD(message)

@JvmName("logEFrom")
fun logE(caller: Any, message: String) = caller.logE(message)

@JvmName("clogWFrom")
fun clogW(caller: Any, message: String, tr: Throwable? = null) = caller.clogW(message, tr)
