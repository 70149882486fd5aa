package ua.com.wl.oilstart

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import java.io.File
import jd.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import preferences.AppPreferences
import server.StubServer
import shops.ShopRepository
import ua.com.wl.data.api.ServerApi
import ua.com.wl.data.properties.Configurator

/** Starts the server stand-in on a data file and points the app at it, as the README's start does. */
fun startServer(data: File = File(System.getProperty("server.data") ?: "stubs/server/data.json")): StubServer =
    StubServer(data).start().also { server ->
        AppSettings(ApplicationProvider.getApplicationContext()).preferences.edit()
            .putString(Configurator.SERVER_URL, server.url).commit()
    }

fun startServer(json: String): StubServer = startServer(dataFile(json))

private fun dataFile(json: String) = File.createTempFile("data", ".json").apply { writeText(json); deleteOnExit() }

/**
 * Starts the server stand-in on a data file for each test and launches MainActivity against it;
 * after the test it destroys the activities (AppCompat keeps the live ones, and a theme change
 * recreates them all) and stops the server.
 */
class AppRule(private val data: File? = null, private val chosenShop: Int? = null) : ExternalResource() {
    /** chosenShop: the shop (of chain 1) stored as chosen before the app starts */
    constructor(json: String, chosenShop: Int? = null) : this(dataFile(json), chosenShop)

    lateinit var server: StubServer
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    override fun before() {
        server = data?.let(::startServer) ?: startServer()
        chosenShop?.let { runBlocking { ShopRepository(ServerApi.create(server.url), AppPreferences(ApplicationProvider.getApplicationContext())).saveSelection(1, it) } }
    }

    override fun after() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
}

/** Runs the main looper until the condition holds (server answers come from other threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Waits until the screen's texts stay the same for a while, and returns them. */
fun MainActivity.settle(): List<String> {
    var shown = emptyList<String>()
    waitFor { window.decorView.texts().let { now -> (now.isNotEmpty() && now == shown).also { shown = now; Thread.sleep(200) } } }
    return shown
}

/** The current screen of the app's navigation host. */
val MainActivity.screen: Fragment
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

/** The texts that the views under this one show, in order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Three chains: 1 with one shop (Alpha), 2 with three (Bravo far, Charlie near, Delta between), 3 with none. */
val CHAINS_DATA = """{"chains": [{"id": 1, "name": "One"}, {"id": 2, "name": "Many"}, {"id": 3, "name": "Empty"}],
    "shops": [${listOf("Alpha" to "1;10", "Bravo" to "2;40", "Charlie" to "2;20.1", "Delta" to "2;25").withIndex().joinToString {
        (i, shop) -> """{"id": ${i + 1}, "name": "${shop.first}", "address": "${shop.first} St", "chain": ${shop.second.substringBefore(';')},
        "location": {"latitude": "50", "longitude": "${shop.second.substringAfter(';')}"}}""" }}]}"""

val MainActivity.chosenShop get() = (application as App).component.shopRepository().savedSelection

/** Pulls the screen's list to refresh, as a swipe down does. */
fun SwipeRefreshLayout.pull() {
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Answers the last permission prompt for all that it asked. */
fun MainActivity.answerPermissions(granted: Boolean) {
    val request = shadowOf(this).lastRequestedPermission
    onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
}

/** Taps the first view under this one that shows the text. */
fun View.tapText(text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    var target = find(this) ?: error("no \"$text\" shown")
    while (!target.isClickable) target = target.parent as View
    target.performClick()
}
