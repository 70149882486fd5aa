/*
 * Feeds the shop selector with paged shops filtered by chain, coordinates and search text, and
 * saves the chosen shop. Paging starts only after onCreate emits the chain, because combine waits
 * for every input to emit once.
 */
package ua.com.wl.presentation.screens.shop_selector

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import shops.ShopRepository
import ua.com.wl.archetype.mvvm.view.fragment.StatelessFragmentViewModel
import ua.com.wl.core.extensions.paging.PagingUiState

class ShopSelectorFragmentVM(
    application: Application,
    private val shopRepository: ShopRepository,
) : StatelessFragmentViewModel(application) {

    private var chainId: Int? = null
    /**
     * Replays the last chain id to new collectors. Unlike the StateFlows, it has no initial value.
     */
    private val chain = MutableSharedFlow<Int?>(replay = 1)
    private val coordinatesState = MutableStateFlow<String?>(null)

    /**
     * Delegates to coordinatesState, so setting coordinates reloads the list.
     */
    var coordinates: String? by coordinatesState::value
    val searchQuery = MutableStateFlow<String?>(null)
    val pagingUiState = MutableLiveData<PagingUiState>()

    /**
     * Any input change cancels the previous paging flow through flatMapLatest.
     * distinctUntilChanged stops a repeated chain id from restarting it.
     */
    val shopsFlow = combine(chain.distinctUntilChanged(), coordinatesState, searchQuery) { chain, coordinates, query ->
        Triple(chain, coordinates, query)
    }.flatMapLatest { (chain, coordinates, query) ->
        shopRepository.pagingChainShops(chain, coordinates, query)
    }.cachedIn(viewModelScope)

    override fun onCreate(owner: LifecycleOwner) {
        // The owner must be a Fragment. The chain id from the bundle wins; otherwise the saved
        // selection's is used; otherwise it is null.
        val argument = (owner as Fragment).arguments?.let { ShopSelectorFragmentArgs.fromBundle(it).chainId }
        chainId = argument ?: shopRepository.savedSelection?.chainId
        chain.tryEmit(chainId)
    }

    /**
     * Saves with the chain resolved in onCreate, which may be null.
     */
    suspend fun selectShop(shopId: Int) = shopRepository.saveSelection(chainId, shopId)
}
