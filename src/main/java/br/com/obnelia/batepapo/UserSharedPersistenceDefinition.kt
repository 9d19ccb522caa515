/*
 * Creates a UserSharedPersistence with its no-argument constructor, fetching nothing from the
 * scope and leaving runtime parameters unused.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserSharedPersistenceDefinition : Function2<Scope, DefinitionParameters, UserSharedPersistence> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserSharedPersistence {
        return UserSharedPersistence()
    }
}
