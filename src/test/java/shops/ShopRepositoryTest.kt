package shops

import androidx.test.core.app.ApplicationProvider
import entities.ShopSelection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences
import shopfilters.ShopFilters
import kh.RankRepository
import ua.com.wl.data.api.ServerApi
import ua.com.wl.oilstart.loadAllPages
import ua.com.wl.oilstart.startServer

@RunWith(RobolectricTestRunner::class)
class ShopRepositoryTest {

    /** Twelve shops in city 1 (1-6 of chain 1, 7-12 of chain 2), three in city 2 (chain 2). */
    private val server = startServer(
        """{"userCity": 2, "cities": [{"id": 1, "name": "Kyiv"}, {"id": 2, "name": "Lviv"}],
           "chains": [{"id": 1, "name": "A"}, {"id": 2, "name": "B"}],
           "shops": [${(1..15).joinToString { id ->
               """{"id": $id, "name": "Shop $id", "chain": ${if (id <= 6) 1 else 2},
                   "city": {"id": ${if (id <= 12) 1 else 2}, "name": "x"}, "mobileOrder": true}"""
           }}],
           "rank": {"id": 7, "name": "Gold", "preOrder": {"enabled": true}}}"""
    )
    private val api = ServerApi.create(server.url)
    private fun newRepository() = ShopRepository(api, AppPreferences(ApplicationProvider.getApplicationContext()))

    @After
    fun stopServer() = server.stop()

    private fun ShopRepository.shopIds(cityId: Int?) =
        pagingShops(cityId, isVegetableFilter = false, isMobileOrder = true, filters = ShopFilters.defaults())
            .loadAllPages().let { (shops, pages) -> shops.map { it.id } to pages }

    @Test
    fun pagingShopsOfACityYieldsOnlyItsShopsOverTwoPages() {
        assertEquals((1..12).toList() to 2, newRepository().shopIds(1))
    }

    @Test
    fun pagingShopsWithNoCityYieldsEveryShop() {
        assertEquals((1..15).toList(), newRepository().shopIds(null).first)
    }

    @Test
    fun aChainsShopsAreThatChainsOnly() = runBlocking {
        assertEquals((1..6).toList(), newRepository().chainShops(1).first().map { it.id })
    }

    @Test
    fun theSelectionAndTheUsersCityOutliveARestart() = runBlocking {
        newRepository().run {
            saveSelection(chainId = 2, shopId = 13)
            assertEquals(2, observeCity().first { it != null }?.id)
        }
        newRepository().run {
            assertEquals(ShopSelection(2, 13), observeSelection(cityId = 2, regionId = null).first())
            server.stop()
            assertEquals(2, observeCity().first()?.id)
        }
    }

    @Test
    fun observeRankYieldsTheFilesRank() = runBlocking {
        assertEquals("Gold", RankRepository(api).observeRank().first()?.name)
    }
}
