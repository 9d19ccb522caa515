package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.errorReport.ErrorReportModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ErrorReportModelDefinition : Function2<Scope, DefinitionParameters, ErrorReportModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ErrorReportModel {
        // Takes no runtime parameters. api is looked up in the scope by its declared type.
        return ErrorReportModel(
            api = scope.get()
        )
    }
}
