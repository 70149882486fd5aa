/*
 * Launches the app with no shop chosen and checks that it opens on the chains screen.
 */
package ua.com.wl.oilstart

import java.io.OutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val app = AppRule()

    @Test
    fun withNoShopChosenItStartsOnTheChains() {
        val out = System.out
        val print = System.getProperty("app.print") == "true"
        // When the app.print property is true, the app's own console output is muted during the
        // run, and the texts the screen settled on are printed afterwards.
        if (print) System.setOut(PrintStream(OutputStream.nullOutputStream()))
        val activity = app.launch()
        val shown = activity.settle()
        assertEquals(R.id.chainsFragment, activity.destination)
        // The real stream is restored before printing, so the printed texts are not swallowed.
        System.setOut(out)
        if (print) shown.forEach(::println)
    }
}
