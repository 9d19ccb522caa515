/*
 * Builds a ReportsErrorViewModel from the ErrorReportModel registered in the scope, and leaves the
 * definition parameters unused.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.errorReport.ErrorReportModel
import br.com.obnelia.batepapo.old.model.business.reports.ReportsErrorViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ReportsErrorViewModelDefinition : Function2<Scope, DefinitionParameters, ReportsErrorViewModel> {
   /**
    * Resolution fails if no unqualified ErrorReportModel is registered, so that definition must
    * exist before this view model is requested.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): ReportsErrorViewModel = ReportsErrorViewModel(scope.get<ErrorReportModel>(null, null))
}
