/*
 * Turns an adapter's load states into a refresh flag for the UI and lets callers suspend until a
 * refresh finishes.
 */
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

data class PagingUiState(val isRefreshing: Boolean)

/**
 * Only the refresh state counts, so append loading does not set isRefreshing; collection pauses
 * while the lifecycle is below STARTED.
 */
fun PagingDataAdapter<*, *>.asPagingUiStateLiveData(lifecycle: Lifecycle): LiveData<PagingUiState> =
    loadStateFlow
        .map { states -> PagingUiState(isRefreshing = states.refresh is LoadState.Loading) }
        .distinctUntilChanged()
        .flowWithLifecycle(lifecycle)
        .asLiveData()

suspend fun PagingDataAdapter<*, *>.refreshAndWait() {
    refresh()
    // First waits for refresh to enter Loading and then for it to leave, so a NotLoading state
    // from before the refresh does not end the wait early.
    loadStateFlow.dropWhile { it.refresh !is LoadState.Loading }.first { it.refresh !is LoadState.Loading }
}
