/*
 * Supplies a Retrofit by passing the scope's ObjectMapper to giveRetrofitCredentials, and leaves
 * the definition parameters unused.
 */
package br.com.obnelia.batepapo

import com.fasterxml.jackson.databind.ObjectMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object CredentialsRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
      // No base address is given here, so all configuration is left to giveRetrofitCredentials.
      return giveRetrofitCredentials(scope.get<ObjectMapper>(null, null))
   }
}
