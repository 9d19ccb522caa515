/*
 * Packs img, token and a photo type into HS256-signed JWT claims; type defaults to the blur type
 * name.
 */
package br.com.obnelia.batepapo.model.bean.mediaShare

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import java.io.Serializable

class DownloadMediaToken (
    val token: String,
    val img: String,
    var type: String = BPMPhotoType.BLUR.typeName
) : Serializable {
    private fun toMap(): Map<String, Any> = mapOf("img" to img, "token" to token, "type" to type)
    fun toJwt(): String = Jwts.builder().setHeaderParam("typ","JWT").setClaims( toMap()).signWith(Keys.secretKeyFor(SignatureAlgorithm.HS256)).compact()
    /**
     * Overwrites type on this instance, so later plain toJwt calls keep the new type.
     */
    fun toJwt(photoType: BPMPhotoType): String {
        type = photoType.typeName
        return toJwt()
    }
}
