/*
 * Wraps a Koin scope lookup as a no-argument function, so each call resolves a KeyActiveModel from
 * the stored scope with the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.model.business.turing.KeyActiveModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class KeyActiveModelProvider(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?) : Function0<KeyActiveModel> {

    override fun invoke(): KeyActiveModel {
        return scope.get(KeyActiveModel::class, qualifier, parameters)
    }
}
