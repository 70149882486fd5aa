package ua.com.wl.core.extensions.paging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** What a paged list shows: whether its refresh indicator spins. */
data class PagingUiState(val isRefreshing: Boolean)

/** The adapter's paging UI state while the lifecycle is at least started. */
fun PagingDataAdapter<*, *>.asPagingUiStateLiveData(lifecycle: Lifecycle): LiveData<PagingUiState> =
    loadStateFlow
        .map { states -> PagingUiState(isRefreshing = states.refresh is LoadState.Loading) }
        .distinctUntilChanged()
        .flowWithLifecycle(lifecycle)
        .asLiveData()

/** Reloads the list from its first page and returns once that load has ended. */
suspend fun PagingDataAdapter<*, *>.refreshAndWait() {
    refresh()
    loadStateFlow.dropWhile { it.refresh !is LoadState.Loading }.first { it.refresh !is LoadState.Loading }
}
