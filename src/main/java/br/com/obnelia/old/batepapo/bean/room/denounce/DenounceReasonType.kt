/*
 * Lists the four reasons a room denounce can give.
 */
package br.com.obnelia.old.batepapo.bean.room.denounce

enum class DenounceReasonType {
    SEXUAL_CRIMES,
    HATE_CRIMES,
    COPYRIGHT_INFRINGEMENT,
    OTHER_DENOUNCES
}
