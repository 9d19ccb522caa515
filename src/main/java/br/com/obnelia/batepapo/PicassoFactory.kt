/*
 * Returns a Picasso instance from getPicassoHeader using a caller-supplied String, and resolves
 * nothing from the scope.
 */
package br.com.obnelia.batepapo

import com.squareup.picasso.Picasso
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PicassoFactory : Function2<Scope, DefinitionParameters, Picasso> {
   /**
    * The String must be passed as the first definition parameter.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): Picasso = getPicassoHeader(parameters.component1<String>())
}
