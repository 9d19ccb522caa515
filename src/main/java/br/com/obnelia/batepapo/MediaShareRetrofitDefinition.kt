/*
 * Supplies a Retrofit by passing a scope-resolved dependency and a fixed endpoint string to
 * giveRetrofitMediaShare.
 */
package br.com.obnelia.batepapo

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object MediaShareRetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
   /**
    * The dependency's type is inferred from giveRetrofitMediaShare's first parameter, because
    * scope.get has no explicit type argument.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit = giveRetrofitMediaShare(scope.get(null, null), "https://media-api.example/signedurl/")
}
