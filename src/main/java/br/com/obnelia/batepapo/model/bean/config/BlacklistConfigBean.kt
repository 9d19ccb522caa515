/*
 * Holds a list of blacklist values plus a flag, "apply-blacklist-on-search", that defaults to off;
 * the list starts empty.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class BlacklistConfigBean : Serializable {
    @set:JsonSetter("apply-blacklist-on-search")
    var applyBlacklistOnSearch: Boolean = false

    @set:JsonSetter("values")
    var values: List<String> = ArrayList()
}
