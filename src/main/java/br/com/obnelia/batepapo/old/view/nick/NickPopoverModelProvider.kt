/*
 * Wraps a Koin scope lookup as a no-argument function, so each call resolves the
 * NickPopoverModelContract from the stored scope with the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.model.business.nick.NickPopoverModelContract
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class NickPopoverModelProvider(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?) : Function0<NickPopoverModelContract> {

    override fun invoke(): NickPopoverModelContract {
        return scope.get(NickPopoverModelContract::class, qualifier, parameters)
    }
}
