/*
 * Lists the four reason categories that a denounce can be filed under.
 */
package br.com.obnelia.batepapo.model.bean.denounce

enum class DenounceReasonType {
    SEXUAL_CRIMES,
    HATE_CRIMES,
    COPYRIGHT_INFRINGEMENT,
    OTHER_DENOUNCES
}
