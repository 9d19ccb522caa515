/*
 * Koin provider function that resolves a PhotoUploadModel from the given scope on each call, with
 * the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PhotoUploadModelProvider(val scope: Scope, val qualifier: Qualifier?, val parameters: ParametersDefinition?): () -> PhotoUploadModel {
    override fun invoke(): PhotoUploadModel = scope.get(PhotoUploadModel::class, qualifier, parameters)
}
