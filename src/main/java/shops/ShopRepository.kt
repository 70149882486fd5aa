/*
 * Central source of shop data. It wraps the server API for cities, chains and shops, and keeps the
 * user's city and chosen shop in shared preferences, mirrored by state flows. Paged lists go
 * through pages, and full lists walk every page with allPages. City and region shop lists load
 * only after updateShops emits a matching query. Each change of selection is checked again against
 * the server.
 */
package shops

import androidx.paging.PagingData
import city.City
import com.google.gson.Gson
import entities.Chain
import entities.Shop
import entities.ShopSelection
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import preferences.AppPreferences
import shopfilters.ShopFilters
import ua.com.wl.data.api.ServerApi
import ua.com.wl.data.api.allPages
import ua.com.wl.data.api.pages

@Singleton
class ShopRepository @Inject constructor(private val api: ServerApi, appPreferences: AppPreferences) {

    private val preferences = appPreferences.sharedPreferences
    private val gson = Gson()

    /**
     * The city stored as JSON is decoded at construction; when none is stored, observeCity fetches
     * it on first collection.
     */
    private val city = MutableStateFlow(preferences.getString(KEY_CITY, null)?.let { gson.fromJson(it, City::class.java) })

    /**
     * A stored shop id below zero, including the default -1, means no selection, and a negative
     * chain id becomes null; for example shop 12 with chain -1 restores ShopSelection(null, 12).
     */
    private val selection = MutableStateFlow(
        preferences.getInt(KEY_SELECTED_SHOP, -1).takeIf { it >= 0 }?.let { shopId ->
            ShopSelection(preferences.getInt(KEY_SELECTED_CHAIN, -1).takeIf { it >= 0 }, shopId)
        }
    )

    val savedSelection: ShopSelection? get() = selection.value

    private class ShopsQuery(val cityId: Int?, val region: Int?, val bookableOnly: Boolean)

    /**
     * replay = 1 hands the latest query to collectors that start later; the extra slot gives
     * tryEmit room while a collector is still busy.
     */
    private val shopsQueries = MutableSharedFlow<ShopsQuery>(replay = 1, extraBufferCapacity = 1)

    /**
     * Fetches only when no city is cached; on failure the null stays, so collectors see null.
     */
    fun observeCity(): Flow<City?> = city.onStart { if (city.value == null) fetchCity() }

    /**
     * On success the preference is written before the state flow changes; a failure comes back
     * inside the Result and leaves the cache as it was.
     */
    suspend fun fetchCity(): Result<City?> = runCatching<City?> { api.userCity() }.onSuccess { fetched ->
        preferences.edit().putString(KEY_CITY, gson.toJson(fetched)).apply()
        city.value = fetched
    }

    suspend fun allCities(): List<City> = runCatching { api.cities() }.getOrDefault(emptyList())

    fun updateShops(cityId: Int?, region: Int?, bookableOnly: Boolean) {
        shopsQueries.tryEmit(ShopsQuery(cityId, region, bookableOnly))
    }

    /**
     * Queries for another city or region are skipped, and chainId plays no part in matching. Each
     * match reloads all pages at 100 items per request. After any failure, catch emits an empty
     * list and the flow ends, so this collection ignores later queries.
     */
    fun observeShops(cityId: Int?, chainId: Int?, region: Int?): Flow<List<Shop>> = shopsQueries
        .filter { it.cityId == cityId && it.region == region }
        .map { query ->
            allPages { page ->
                api.shops(page, PAGE_SIZE_ALL, cityId = cityId, chainId = chainId, region = region, bookable = query.bookableOnly)
            }
        }
        .catch { emit(emptyList()) }

    fun pagingShops(
        cityId: Int? = null,
        isVegetableFilter: Boolean,
        isMobileOrder: Boolean,
        filters: ShopFilters,
    ): Flow<PagingData<Shop>> = pages { page, pageSize ->
        api.shops(
            page, pageSize, cityId = cityId, vegetable = isVegetableFilter, mobileOrder = isMobileOrder,
            preOrder = filters.preOrderEnabled,
        )
    }

    fun pagingChainShops(chainId: Int?, coordinates: String?, searchQuery: String?): Flow<PagingData<Shop>> =
        pages { page, pageSize ->
            api.shops(page, pageSize, chainId = chainId, coordinates = coordinates, search = searchQuery)
        }

    fun chains(): Flow<PagingData<Chain>> = pages { page, pageSize -> api.chains(page, pageSize) }

    fun chainShops(chainId: Int): Flow<List<Shop>> = flow {
        emit(allPages { page -> api.shops(page, PAGE_SIZE_ALL, chainId = chainId) })
    }

    suspend fun saveSelection(chainId: Int?, shopId: Int) {
        // A null chain is stored as -1, which reads back as null on the next start.
        preferences.edit().putInt(KEY_SELECTED_CHAIN, chainId ?: -1).putInt(KEY_SELECTED_SHOP, shopId).apply()
        selection.value = ShopSelection(chainId, shopId)
    }

    /**
     * Each emission costs one request; the selection passes only if that shop loads for the given
     * city and region, and null is emitted otherwise.
     */
    fun observeSelection(cityId: Int?, regionId: Int?): Flow<ShopSelection?> = selection.map { selected ->
        selected?.takeIf { runCatching { api.shop(it.shopId, cityId, regionId) }.isSuccess }
    }

    fun observeShop(shopId: Int): Flow<Shop?> = flow { emit(runCatching { api.shop(shopId) }.getOrNull()) }

    companion object {
        private const val KEY_CITY = "user_city"
        private const val KEY_SELECTED_CHAIN = "selected_chain_id"
        private const val KEY_SELECTED_SHOP = "selected_shop_id"
        private const val PAGE_SIZE_ALL = 100
    }
}
