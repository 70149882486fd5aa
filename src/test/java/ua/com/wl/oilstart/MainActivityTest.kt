package ua.com.wl.oilstart

import java.io.OutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as it starts on a device, against the server stand-in on stubs/server/data.json (or
 * the file given as -Dserver.data); with -Dapp.print=true it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun withNoShopChosenItStartsOnTheChains() {
        val out = System.out
        val print = System.getProperty("app.print") == "true"
        // paging's JVM library logs every load to System.out: kept off what the screen shows
        if (print) System.setOut(PrintStream(OutputStream.nullOutputStream()))
        val activity = app.launch()
        val shown = activity.settle()
        assertEquals(R.id.chainsFragment, activity.navController.currentDestination?.id)
        System.setOut(out)
        if (print) shown.forEach(::println)
    }
}
