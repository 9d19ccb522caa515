/*
 * Wraps a Koin scope lookup as a no-argument function, so each call resolves an AuthModel from the
 * stored scope with the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.view.login.AuthModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AuthModelProvider(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?) : Function0<AuthModel> {

    override fun invoke(): AuthModel {
        return scope.get(AuthModel::class, qualifier, parameters)
    }
}
