/*
 * Declares the server's REST endpoints for Retrofit and builds the client with Gson conversion.
 * List endpoints return Page, whose next holds the following page number or null at the end.
 * Retrofit leaves out query parameters whose value is null, so each optional filter is sent only
 * when given.
 */
package ua.com.wl.data.api

import city.City
import entities.Chain
import entities.Shop
import entities.ShopRank
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class Page<T>(val count: Int, val next: Int?, val results: List<T>)

interface ServerApi {

    @GET("user/city")
    suspend fun userCity(): City

    @GET("cities")
    suspend fun cities(): List<City>

    @GET("shops")
    suspend fun shops(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("city") cityId: Int? = null,
        @Query("chain") chainId: Int? = null,
        @Query("region") region: Int? = null,
        @Query("bookable") bookable: Boolean? = null,
        @Query("vegetable") vegetable: Boolean? = null,
        @Query("mobile_order") mobileOrder: Boolean? = null,
        @Query("pre_order") preOrder: Boolean? = null,
        @Query("coordinates") coordinates: String? = null,
        @Query("search") search: String? = null,
    ): Page<Shop>

    @GET("shops/{id}")
    suspend fun shop(@Path("id") id: Int, @Query("city") cityId: Int? = null, @Query("region") region: Int? = null): Shop

    @GET("chains")
    suspend fun chains(@Query("page") page: Int, @Query("page_size") pageSize: Int): Page<Chain>

    @GET("rank")
    suspend fun rank(): ShopRank

    companion object {
        /**
         * The base URL must end with a slash, or Retrofit rejects it; the relative paths above
         * resolve against it.
         */
        fun create(baseUrl: String): ServerApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create()
    }
}
