/*
 * Produces a Retrofit by handing giveRetrofit the Retrofit.Builder resolved from the scope and a
 * hard-coded base URL; changing the host means editing that string.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.tools.base.di.giveRetrofit
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object RetrofitFactory : (Scope, DefinitionParameters) -> Retrofit {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
        return giveRetrofit(
            scope.get<Retrofit.Builder>(),
            "https://ws.chatroom.example"
        )
    }
}
