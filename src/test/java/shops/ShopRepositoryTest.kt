package shops

import androidx.test.core.app.ApplicationProvider
import entities.ShopSelection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences
import ua.com.wl.data.api.ServerApi
import ua.com.wl.oilstart.AppRule

@RunWith(RobolectricTestRunner::class)
class ShopRepositoryTest {

    @get:Rule
    val rule = AppRule(
        """{"userCity": 2, "cities": [{"id": 1, "name": "Kyiv"}, {"id": 2, "name": "Lviv"}],
           "shops": [{"id": 13, "name": "Shop", "chain": 2, "city": {"id": 2, "name": "Lviv"}}]}"""
    )

    private fun newRepository() = ShopRepository(ServerApi.create(rule.server.url), AppPreferences(ApplicationProvider.getApplicationContext()))

    @Test
    fun theSelectionAndTheUsersCityOutliveARestart() = runBlocking {
        newRepository().run {
            saveSelection(chainId = 2, shopId = 13)
            assertEquals(2, observeCity().first { it != null }?.id)
        }
        newRepository().run {
            assertEquals(ShopSelection(2, 13), observeSelection(cityId = 2, regionId = null).first())
            rule.server.stop()
            assertEquals(2, observeCity().first()?.id)
        }
    }
}
