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

/** What a paged list shows: the refresh indicator, the empty state, the last load's error. */
data class PagingUiState(val isRefreshing: Boolean, val isEmpty: Boolean, val error: Throwable?)

/** The adapter's paging UI state while the lifecycle is at least started. */
fun PagingDataAdapter<*, *>.asPagingUiStateLiveData(lifecycle: Lifecycle): LiveData<PagingUiState> =
    loadStateFlow
        .map { states ->
            PagingUiState(
                isRefreshing = states.refresh is LoadState.Loading,
                isEmpty = states.refresh is LoadState.NotLoading && states.append.endOfPaginationReached && itemCount == 0,
                error = (states.refresh as? LoadState.Error ?: states.append as? LoadState.Error)?.error,
            )
        }
        .distinctUntilChanged()
        .flowWithLifecycle(lifecycle)
        .asLiveData()

/** Reloads the list from its first page and returns once that load has ended. */
suspend fun PagingDataAdapter<*, *>.refreshAndWait() {
    refresh()
    loadStateFlow.dropWhile { it.refresh !is LoadState.Loading }.first { it.refresh !is LoadState.Loading }
}
