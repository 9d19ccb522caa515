/*
 * One sprite entry from JSON: a required name, plus a frame count that stays 24 when "frames" is
 * absent.
 */
package br.com.obnelia.old.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class SpriteObj : Serializable {

    @set:JsonSetter("name")
    lateinit var name: String

    @set:JsonSetter("frames")
    var frames: Int = 24

}
