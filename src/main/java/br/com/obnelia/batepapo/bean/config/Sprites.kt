/*
 * Jackson-bound sprite set; base_url and list stay null when missing from the JSON.
 */
package br.com.obnelia.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class Sprites: Serializable {
    @set:JsonSetter("base_url")
    var baseUrl: String? = null
    @set:JsonSetter("list")
    var list: Array<SpriteObj?>? = null

}
