/*
 * Four fixed categories that a denounce can be filed under.
 */
package br.com.obnelia.batepapo.bean.room.denounce

/**
 * Denounce reason types
 */
enum class DenounceReasonType {
    SEXUAL_CRIMES, HATE_CRIMES, COPYRIGHT_INFRINGEMENT, OTHER_DENOUNCES
}
