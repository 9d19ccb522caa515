/*
 * Supplies the DownloadMediaApi by calling giveDownloadMediaAPI with no arguments, so neither the
 * scope nor the definition parameters are read.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.DownloadMediaApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DownloadMediaApiFactory : (Scope, DefinitionParameters) -> DownloadMediaApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DownloadMediaApi {
        return giveDownloadMediaAPI()
    }
}
