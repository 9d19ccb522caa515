/*
 * Posts an error report as a form of ten required string fields to a caller-given URL and parses
 * the reply into an ErrorReportBean.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.errorReport.ErrorReportBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface ErrorReportApi {
    
    /**
     * Every parameter is non-null, so each field is always sent. The annotation strings, not the
     * Kotlin names, are the wire names, so renaming a parameter leaves the request unchanged.
     */
    @FormUrlEncoded
    @POST
    fun reportError(@Url url: String,
                    @Field("seuemail") seuemail: String,
                    @Field("seunome") seunome: String,
                    @Field("tipoconexao") tipoconexao: String,
                    @Field("acessade") acessade: String,
                    @Field("coderramos") coderramos: String,
                    @Field("titmateria") titmateria: String,
                    @Field("estacao") estacao: String,
                    @Field("chmateria") chmateria: String,
                    @Field("urlmateria") urlmateria: String,
                    @Field("descricao") descricao: String): Call<ErrorReportBean>
    
    
}
