/*
 * Builds a Retrofit by handing the scope's Retrofit.Builder and a fixed base address to the shared
 * giveRetrofit helper.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.tools.base.di.giveRetrofit
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object SalesRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
      // The builder type is explicit here, unlike in the metrics definition, which lets it be
      // inferred.
      return giveRetrofit(scope.get<Retrofit.Builder>(null, null), "https://sales-gateway.example")
   }
}
