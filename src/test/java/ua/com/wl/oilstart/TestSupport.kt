package ua.com.wl.oilstart

import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.Executors
import jd.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import server.StubServer
import ua.com.wl.data.properties.Configurator

/** Starts the server stand-in on a data file and points the app at it, as the README's start does. */
fun startServer(data: File = File(System.getProperty("server.data") ?: "stubs/server/data.json")): StubServer =
    StubServer(data).start().also { server ->
        AppSettings(ApplicationProvider.getApplicationContext()).preferences.edit()
            .putString(Configurator.SERVER_URL, server.url).commit()
    }

fun startServer(json: String): StubServer =
    startServer(File.createTempFile("data", ".json").apply { writeText(json); deleteOnExit() })

/** Loads the pages one after another as a list scrolled to its end does: the items, and how many pages. */
fun <T : Any> Flow<PagingData<T>>.loadAllPages(): Pair<List<T>, Int> = runBlocking {
    val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val differ = AsyncPagingDataDiffer(
        object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
            override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        },
        object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        },
        main, Dispatchers.IO,
    )
    var states: CombinedLoadStates? = null
    differ.addLoadStateListener { states = it }
    val job = launch(main) { this@loadAllPages.collectLatest(differ::submitData) }
    var pages = 0
    while (true) {
        val count = differ.itemCount
        val ended = { states?.refresh is LoadState.NotLoading && states?.append?.endOfPaginationReached == true }
        withTimeout(10_000) { while (differ.itemCount == count && !ended()) delay(10) }
        if (differ.itemCount == count) break
        pages++
        if (ended()) break
        withContext(main) { differ.getItem(differ.itemCount - 1) }
    }
    job.cancel()
    withContext(main) { differ.snapshot().items } to pages
}
