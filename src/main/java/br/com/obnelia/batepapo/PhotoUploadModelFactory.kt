/*
 * Creates PhotoUploadModel from one scope-resolved dependency; each invocation calls the
 * constructor, so reuse depends on how the definition is registered.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhotoUploadModelFactory : (Scope, DefinitionParameters) -> PhotoUploadModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhotoUploadModel {
        return PhotoUploadModel(scope.get())
    }
}
