/*
 * Builds a Retrofit from the scope's Retrofit.Builder and a fixed base address through
 * giveRetrofit, following the same pattern as the sales definition.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.tools.base.di.giveRetrofit
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object VipRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
      // Only the base address string differs from SalesRetrofitDefinition.
      return giveRetrofit(scope.get<Retrofit.Builder>(null, null), "https://vip-service.example")
   }
}
