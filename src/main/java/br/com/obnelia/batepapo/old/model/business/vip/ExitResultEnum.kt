/*
 * Five outcome constants, each constructed with an integer code.
 */
package br.com.obnelia.batepapo.old.model.business.vip

enum class ExitResultEnum(cod: Int) {
    NORMAL(10),
    NICK_SAVED(20),
    NICK_DELETED(30),
    DESCRIPTION_SAVED(40),
    CANCELED(50);
}
