/*
 * Loads the rank once per collection; any failure, network errors included, becomes a single null
 * emission.
 */
package shops

import entities.ShopRank
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ua.com.wl.data.api.ServerApi

@Singleton
class RankRepository @Inject constructor(private val api: ServerApi) {

    fun observeRank(): Flow<ShopRank?> = flow { emit(runCatching { api.rank() }.getOrNull()) }
}
