/*
 * Factory for PhotoDownloadModel whose only constructor argument is fetched from the scope by the
 * parameter's type, ignoring the definition parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.media.PhotoDownloadModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PhotoDownloadModelFactory : (Scope, DefinitionParameters) -> PhotoDownloadModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhotoDownloadModel {
        return PhotoDownloadModel(scope.get())
    }
}
