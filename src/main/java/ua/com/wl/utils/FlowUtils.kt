package ua.com.wl.utils

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object FlowUtils {
    /** One empty page list, which clears a list before new data comes. */
    fun <T : Any> empty(): Flow<PagingData<T>> = flowOf(PagingData.empty())
}
