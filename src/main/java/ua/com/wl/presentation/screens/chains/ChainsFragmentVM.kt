/*
 * Supplies the chain list screen with paged chains and passes chain shop lookups and selection
 * saving to ShopRepository.
 */
package ua.com.wl.presentation.screens.chains

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import shops.ShopRepository
import ua.com.wl.archetype.mvvm.view.fragment.StatelessFragmentViewModel
import ua.com.wl.core.extensions.paging.PagingUiState

class ChainsFragmentVM(application: Application, private val shopRepository: ShopRepository) :
    StatelessFragmentViewModel(application) {

    /**
     * cachedIn keeps the loaded pages in the view model's scope, so a new collector after rotation
     * reuses them instead of starting over.
     */
    val pagingDataFlow = shopRepository.chains().cachedIn(viewModelScope)
    val pagingUiState = MutableLiveData<PagingUiState>()

    fun chainShops(chainId: Int) = shopRepository.chainShops(chainId)

    suspend fun saveSelection(chainId: Int, shopId: Int) = shopRepository.saveSelection(chainId, shopId)
}
