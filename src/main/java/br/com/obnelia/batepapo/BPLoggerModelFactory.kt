/*
 * Koin definition function that builds a BPLoggerModel from one dependency resolved in the scope;
 * the definition parameters are ignored.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.bplogger.BPLoggerModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BPLoggerModelFactory : (Scope, DefinitionParameters) -> BPLoggerModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): BPLoggerModel {
        return BPLoggerModel(scope.get())
    }
}
