/*
 * Declares four paged searches over everything, rooms, themes and users. They send the same query,
 * maxResults and page parameters and differ only in the bean the reply is parsed into.
 */
package br.com.obnelia.batepapo.model.business

import br.com.obnelia.batepapo.model.bean.search.SearchAllBean
import br.com.obnelia.batepapo.model.bean.search.SearchRoomList
import br.com.obnelia.batepapo.model.bean.search.SearchThemeList
import br.com.obnelia.batepapo.model.bean.search.SearchUserList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface SearchServiceAPI {
    
    /**
     * When a Kotlin caller omits them, maxResults is 50 and page is 1. So searchAll(url, "chat")
     * requests url?query=chat&maxResults=50&page=1, with the query value URL-encoded by Retrofit.
     */
    @GET
    fun searchAll(@Url url: String,
                  @Query("query") query: String,
                  @Query("maxResults") max: Int = 50,
                  @Query("page") page: Int = 1): Call<SearchAllBean>
    
    @GET
    fun searchRoom(@Url url: String,
                   @Query("query") query: String,
                   @Query("maxResults") max: Int = 50,
                   @Query("page") page: Int = 1): Call<SearchRoomList>
    
    @GET
    fun searchTheme(@Url url: String,
                    @Query("query") query: String,
                    @Query("maxResults") max: Int = 50,
                    @Query("page") page: Int = 1): Call<SearchThemeList>
    
    @GET
    fun searchUser(@Url url: String,
                   @Query("query") query: String,
                   @Query("maxResults") max: Int = 50,
                   @Query("page") page: Int = 1): Call<SearchUserList>
    
}
