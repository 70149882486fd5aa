package ua.com.wl.oilstart

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as it starts on a device, against the server stand-in on stubs/server/data.json (or
 * the file given as -Dserver.data); with -Dapp.print=true it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val server = startServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun startsOnTheGraphsStartDestination() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.navController.graph.startDestinationId, activity.navController.currentDestination?.id)
        if (System.getProperty("app.print") == "true") printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
