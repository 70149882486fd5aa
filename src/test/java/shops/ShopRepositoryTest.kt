/*
 * Checks that the user's city, once fetched from the stub server, is still given by a fresh
 * repository after the server has stopped.
 */
package shops

import androidx.test.core.app.ApplicationProvider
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
        """{"userCity": 2, "cities": [{"id": 1, "name": "Kyiv"}, {"id": 2, "name": "Lviv"}]}"""
    )

    private fun newRepository() = ShopRepository(ServerApi.create(rule.server.url), AppPreferences(ApplicationProvider.getApplicationContext()))

    @Test
    fun theUsersCityOutlivesARestartWithTheServerDown() = runBlocking {
        // Waits for the first non-null city, since the flow can emit null before the server
        // answers. Id 2 is the userCity in the rule's data.
        assertEquals(2, newRepository().observeCity().first { it != null }?.id)
        rule.server.stop()
        // The server is down and the repository is new, so the very first value must already be
        // city 2 from what the first repository stored.
        assertEquals(2, newRepository().observeCity().first()?.id)
    }
}
