/*
 * Koin provider function that resolves a PhotoDownloadModel from the given scope on each call,
 * using the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import br.com.obnelia.batepapo.model.business.media.PhotoDownloadModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PhotoDownloadModelProvider(val scope: Scope, val qualifier: Qualifier?, val parameters: ParametersDefinition?): () -> PhotoDownloadModel {
    override fun invoke(): PhotoDownloadModel = scope.get(PhotoDownloadModel::class, qualifier, parameters)
}
