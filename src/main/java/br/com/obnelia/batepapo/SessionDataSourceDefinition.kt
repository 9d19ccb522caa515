/*
 * Binds SessionDataSource to a DiskSessionDataSource built from the Android Context that Koin
 * holds.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.session.DiskSessionDataSource
import br.com.obnelia.batepapo.model.business.session.SessionDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SessionDataSourceDefinition : Function2<Scope, DefinitionParameters, SessionDataSource> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SessionDataSource {
        // androidContext() works only if a Context was registered when Koin started, and otherwise
        // this call throws.
        return DiskSessionDataSource(scope.androidContext())
    }
}
