/*
 * Shared Robolectric support for the app's tests. A JUnit rule starts a stub server from JSON
 * data, points the app's settings at it and can store a chosen shop. It also tracks launched
 * activities so it can tear them down and stop the server afterwards. The helpers poll the main
 * looper until a condition holds, read visible texts from view trees and tap views by their text.
 * They can also pull to refresh, fake a location and permission answers, and serve one image over
 * local HTTP.
 */
package ua.com.wl.oilstart

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import preferences.AppSettings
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

/**
 * The data file defaults to the server.data system property, else stubs/server/data.json. When
 * chosenShop is set, that shop is saved as the selection before each test.
 */
class AppRule(
    private val data: File = File(System.getProperty("server.data") ?: "stubs/server/data.json"),
    private val chosenShop: Int? = null,
) : ExternalResource() {
    /**
     * Writes the inline JSON to a temporary file that is deleted when the JVM exits, so a test can
     * carry its own stub data.
     */
    constructor(json: String, chosenShop: Int? = null) :
        this(File.createTempFile("data", ".json").apply { writeText(json); deleteOnExit() }, chosenShop)

    /**
     * Assigned in before, so reading it earlier throws.
     */
    lateinit var server: StubServer
    /**
     * Every activity started through launch, kept so after can close each one.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    /**
     * The server has to be running before its URL is written to settings and before a selection is
     * saved through its API. The commit is synchronous, so the URL is stored before any activity
     * starts.
     */
    override fun before() {
        server = StubServer(data).start()
        AppSettings(ApplicationProvider.getApplicationContext()).preferences.edit()
            .putString(Configurator.SERVER_URL, server.url).commit()
        // Runs blocking so the selection is stored before the test body launches anything.
        chosenShop?.let { runBlocking { ShopRepository(ServerApi.create(server.url), AppPreferences(ApplicationProvider.getApplicationContext())).saveSelection(1, it) } }
    }

    override fun after() {
        // runCatching keeps a failure while closing one activity from skipping the others or the
        // server stop.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    /**
     * setup drives the activity through create, start and resume, and the controller is recorded
     * for teardown.
     */
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
}

/**
 * Binds to a free loopback port and answers every path with the coupon.png test resource. A length
 * of 0 makes the response chunked.
 */
fun serveImage(): HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(AppRule::class.java.getResource("/coupon.png")!!.readBytes()) } }
    start()
}

/**
 * The port is read from the bound address because the server was created with port 0.
 */
val HttpServer.url get() = "http://localhost:${address.port}"

/**
 * Replaces the activity's content with a plain vertical list for the adapter, then waits until at
 * least one row is laid out.
 */
fun MainActivity.show(adapter: RecyclerView.Adapter<*>) = RecyclerView(this).also {
    it.layoutManager = LinearLayoutManager(this)
    it.adapter = adapter
    setContentView(it)
    waitFor { it.childCount > 0 }
}

/**
 * Polls for up to five seconds. Each round runs pending main-looper work, checks the condition,
 * then sleeps 10 ms, and the deadline throws "timed out". waitFor { true } simply drains the
 * looper once.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

fun MainActivity.settle(): List<String> {
    var shown = emptyList<String>()
    // Done when two reads in a row give the same non-empty text list. Each read sleeps 200 ms, so
    // background loading gets time to change the screen between reads.
    waitFor { window.decorView.texts().let { now -> (now.isNotEmpty() && now == shown).also { shown = now; Thread.sleep(200) } } }
    return shown
}

/**
 * The fragment currently shown inside the navigation host. Throws when there is none.
 */
val MainActivity.screen: Fragment
    get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

/**
 * Collects non-blank texts depth-first in child order, skipping hidden views and everything under
 * them. For example, a group holding TextViews "A", " " and a gone "B" gives [A].
 */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * Each pair holds the chain id and the longitude, split at ';'. So Alpha is in chain 1, Bravo,
 * Charlie and Delta are in chain 2, and chain 3 has no shops. Shop ids follow list order, starting
 * at 1.
 */
val CHAINS_DATA = """{"chains": [{"id": 1, "name": "One"}, {"id": 2, "name": "Many"}, {"id": 3, "name": "Empty"}],
    "shops": [${listOf("Alpha" to "1;10", "Bravo" to "2;40", "Charlie" to "2;20.1", "Delta" to "2;25").withIndex().joinToString {
        (i, shop) -> """{"id": ${i + 1}, "name": "${shop.first}", "address": "${shop.first} St", "chain": ${shop.second.substringBefore(';')},
        "location": {"latitude": "50", "longitude": "${shop.second.substringAfter(';')}"}}""" }}]}"""

val MainActivity.destination get() = navController.currentDestination?.id

/**
 * Reads the selection the app's shop repository currently holds, or null when nothing was chosen.
 */
val MainActivity.chosenShop get() = (application as App).component.shopRepository().savedSelection

/**
 * Shows the spinner and calls the layout's stored refresh listener directly, as a user's pull
 * would. This fails if no listener was set.
 */
fun SwipeRefreshLayout.pull() {
    isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/**
 * Grants both location permissions, enables GPS and pushes one fix. Tests call it before launch so
 * the app finds a location at start.
 */
fun simulateLocation(latitude: Double, longitude: Double) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val locationManager = app.getSystemService(LocationManager::class.java)
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude })
}

/**
 * Opens the city filter from the given view and waits until the city is listed. It then taps the
 * city and waits until the establishments screen is current again.
 */
fun MainActivity.pickCity(from: View, city: String) {
    from.tapText(getString(R.string.CITY_FILTER))
    waitFor { city in screen.view?.texts().orEmpty() }
    screen.requireView().tapText(city)
    waitFor { destination == R.id.establishmentsFragment }
}

/**
 * Answers the most recent permission request for every permission at once. 0 and -1 are the values
 * of PERMISSION_GRANTED and PERMISSION_DENIED.
 */
fun MainActivity.answerPermissions(granted: Boolean) {
    val request = shadowOf(this).lastRequestedPermission
    onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
        IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 })
}

/**
 * Finds the first TextView, depth-first, whose text matches exactly, climbs to its nearest
 * clickable ancestor and clicks that. Throws when no such text is shown.
 */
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
