/*
 * Constructs a SearchViewModel around the scope's unqualified SearchModel, and reads no definition
 * parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.search.SearchModel
import br.com.obnelia.batepapo.model.business.search.SearchViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchViewModelDefinition : Function2<Scope, DefinitionParameters, SearchViewModel> {
   /**
    * A missing SearchModel definition makes Koin fail here, before the view model is created.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): SearchViewModel = SearchViewModel(scope.get<SearchModel>(null, null))
}
