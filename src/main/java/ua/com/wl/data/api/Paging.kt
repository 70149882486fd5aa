/*
 * Adapts the server's numbered pages to Paging 3 and can also gather every page into one list.
 * pages builds a Pager that creates a fresh ServerPagingSource each time, asking for PAGE_SIZE
 * items per load. allPages loops until the server reports no next page.
 */
package ua.com.wl.data.api

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import retrofit2.HttpException

const val PAGE_SIZE = 10

class ServerPagingSource<T : Any>(
    private val request: suspend (page: Int, pageSize: Int) -> Page<T>
) : PagingSource<Int, T>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = try {
        // Pages count from 1, so a null key loads the first page.
        val page = params.key ?: 1
        val result = request(page, PAGE_SIZE)
        // For page 3, prevKey is 2, while page 1 gets null; nextKey is the server's next page
        // number and null on the last page.
        LoadResult.Page(result.results, prevKey = (page - 1).takeIf { it > 0 }, nextKey = result.next)
    } catch (e: IOException) {
        LoadResult.Error(e)
    } catch (e: HttpException) {
        LoadResult.Error(e)
    }

    /**
     * Null makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
}

fun <T : Any> pages(request: suspend (page: Int, pageSize: Int) -> Page<T>): Flow<PagingData<T>> =
    Pager(PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE)) { ServerPagingSource(request) }.flow

suspend fun <T> allPages(request: suspend (page: Int) -> Page<T>): List<T> {
    val items = mutableListOf<T>()
    var page: Int? = 1
    while (page != null) {
        val result = request(page)
        items += result.results
        page = result.next
    }
    return items
}
