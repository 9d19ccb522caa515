/*
 * Sprite list settings from JSON. Both "base_url" and "list" stay null when absent, so readers see
 * null.
 */
package br.com.obnelia.old.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class Sprites : Serializable {

    @set:JsonSetter("base_url")
    var baseUrl: String? = null

    @set:JsonSetter("list")
    var list: Array<SpriteObj>? = null

}
