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
import kh.RankRepository
import ua.com.wl.data.api.ServerApi
import ua.com.wl.oilstart.startServer

@RunWith(RobolectricTestRunner::class)
class ShopRepositoryTest {

    private val server = startServer(
        """{"userCity": 2, "cities": [{"id": 1, "name": "Kyiv"}, {"id": 2, "name": "Lviv"}],
           "shops": [{"id": 13, "name": "Shop", "chain": 2, "city": {"id": 2, "name": "Lviv"}}],
           "rank": {"id": 7, "name": "Gold", "preOrder": {"enabled": true}}}"""
    )
    private val api = ServerApi.create(server.url)
    private fun newRepository() = ShopRepository(api, AppPreferences(ApplicationProvider.getApplicationContext()))

    @After
    fun stopServer() = server.stop()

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
