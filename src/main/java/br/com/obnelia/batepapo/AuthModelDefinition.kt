/*
 * Builds an AuthModel for Koin by taking its login, message-block and VIP models from the scope by
 * type, ignoring runtime parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.view.login.AuthModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthModelDefinition : Function2<Scope, DefinitionParameters, AuthModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthModel {
        return AuthModel(
            loginModel = scope.get(),
            blockMessageModel = scope.get(),
            vipModel = scope.get()
        )
    }
}
