/*
 * Wraps a Koin scope lookup as a no-argument function, so each call resolves a NickValidateModel
 * from the stored scope with the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.model.business.geo.NickValidateModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class NickValidateModelProvider(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?) : Function0<NickValidateModel> {

    override fun invoke(): NickValidateModel {
        return scope.get(NickValidateModel::class, qualifier, parameters)
    }
}
