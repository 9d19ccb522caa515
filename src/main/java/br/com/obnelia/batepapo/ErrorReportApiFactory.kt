package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.ErrorReportApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ErrorReportApiFactory : (Scope, DefinitionParameters) -> ErrorReportApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ErrorReportApi {
        // Needs the Retrofit named "bp-report-error"; an unqualified one of that type won't
        // match.
        return giveErrorReport(scope.get(named("bp-report-error")))
    }
}
