package ua.com.wl.data.api

import city.City
import entities.Chain
import entities.Shop
import kg.ShopRank
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** A page of a list: its items, the whole list's size, and the next page's number if any. */
class Page<T>(val count: Int, val next: Int?, val results: List<T>)

/** The app's server; a null query parameter is left out of the request. */
interface ServerApi {

    /** The user's city; answered 404 when the user has none. */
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

    /** The shop; answered 404 when it is not in the given city or region. */
    @GET("shops/{id}")
    suspend fun shop(@Path("id") id: Int, @Query("city") cityId: Int? = null, @Query("region") region: Int? = null): Shop

    @GET("chains")
    suspend fun chains(@Query("page") page: Int, @Query("page_size") pageSize: Int): Page<Chain>

    @GET("rank")
    suspend fun rank(): ShopRank

    companion object {
        fun create(baseUrl: String): ServerApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create()
    }
}
