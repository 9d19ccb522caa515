/*
 * Supplies the Retrofit instance for the search service.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.tools.base.di.giveRetrofit
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object SearchRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
        // The first argument is resolved from the scope by giveRetrofit's declared parameter type,
        // and the base URL is fixed here.
        return giveRetrofit(scope.get(), "https://search.chatservice.example")
    }
}
