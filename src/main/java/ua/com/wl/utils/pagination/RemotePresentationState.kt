/*
 * Folds a stream of paging load states into a three-step state that records when a remote refresh
 * has started and when it has finished.
 */
package ua.com.wl.utils.pagination

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.scan

enum class RemotePresentationState { INITIAL, LOADING, PRESENTED }

fun Flow<CombinedLoadStates>.asRemotePresentationState(): Flow<RemotePresentationState> =
    scan(RemotePresentationState.INITIAL) { state, loadStates ->
        when {
            loadStates.refresh is LoadState.Loading -> RemotePresentationState.LOADING
            // PRESENTED is reached only after LOADING. For example, refreshes of NotLoading,
            // Loading, NotLoading give INITIAL, LOADING, PRESENTED, and repeated states are
            // dropped.
            state == RemotePresentationState.LOADING && loadStates.refresh is LoadState.NotLoading ->
                RemotePresentationState.PRESENTED
            else -> state
        }
    }.distinctUntilChanged()
