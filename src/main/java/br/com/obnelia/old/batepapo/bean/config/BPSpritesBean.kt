/*
 * Wraps the Sprites object bound from the JSON key "sprites". Reading it before binding throws.
 */
package br.com.obnelia.old.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class BPSpritesBean : Serializable {

    @set:JsonSetter("sprites")
    lateinit var sprites: Sprites

}
