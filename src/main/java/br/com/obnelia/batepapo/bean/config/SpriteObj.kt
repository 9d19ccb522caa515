/*
 * Jackson-bound sprite entry: a name, and frames that default to 24 when omitted.
 */
package br.com.obnelia.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class SpriteObj: Serializable {
    @set:JsonSetter("name")
    lateinit var name: String
    @set:JsonSetter("frames")
    var frames = 24
}
