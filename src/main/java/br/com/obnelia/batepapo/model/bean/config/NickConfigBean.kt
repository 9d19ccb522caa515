/*
 * Nickname validation settings filled by Jackson: length bounds of 3 and 18, an empty blacklist, a
 * character regex and alerts for failed checks.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class NickConfigBean : Serializable {
    @set:JsonSetter("min-chars")
    var minChars = 3

    @set:JsonSetter("max-chars")
    var maxChars = 18

    @set:JsonSetter("blacklist")
    var blacklist: List<String> = emptyList()

    /**
     * The negated class matches runs of characters outside the allowed letters, accented letters,
     * digits, whitespace and punctuation.
     */
    @set:JsonSetter("regex-pattern")
    var regexPattern = """[^a-zA-Z0-9!#$%&'()*+,.:;<=>?@\[\]^\ˆ_`{|}\s~˚áàâãéèêíïîóôõöúûçñÁÀÂÃÉÈÍÏÎÓÔÕÖÚÛÇÑ"\-\/\\]+"""

    @set:JsonSetter("min-chars-validation-alert")
    var minCharsAlert = AlertConfigBean()

    @set:JsonSetter("blacklist-validation-alert")
    var blacklistAlert = AlertConfigBean()
}
