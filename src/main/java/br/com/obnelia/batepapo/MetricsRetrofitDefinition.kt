/*
 * Produces a Retrofit through the shared giveRetrofit helper, pairing a scope-resolved argument
 * with a fixed base address.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.tools.base.di.giveRetrofit
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object MetricsRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
   /**
    * The resolved type is inferred from giveRetrofit's first parameter, whereas the Sales and Vip
    * definitions spell it out as Retrofit.Builder.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit = giveRetrofit(scope.get(null, null), "https://metrics.example")
}
