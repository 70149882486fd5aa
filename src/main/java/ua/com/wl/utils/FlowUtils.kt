/*
 * Supplies ready-made empty flows: a plain one of any element type, and one that emits a single
 * empty PagingData and then completes.
 */
package ua.com.wl.utils

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object FlowUtils {
    fun <T> emptyFlow(): Flow<T> = kotlinx.coroutines.flow.emptyFlow()

    fun <T : Any> empty(): Flow<PagingData<T>> = flowOf(PagingData.empty())
}
