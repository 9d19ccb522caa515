/*
 * Jackson-bound, serializable wrapper filled from the JSON key "sprites".
 */
package br.com.obnelia.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class BPSpritesBean: Serializable {
    @set:JsonSetter("sprites")
    lateinit var sprites: Sprites

}
