/*
 * Checks that noRippleClickable runs its action once per tap and never asks the current
 * LocalIndication for an indication node. A counting IndicationNodeFactory is provided through
 * LocalIndication, and a Box filling a ComposeView is made clickable. Synthetic down and up
 * touches at the view's centre are dispatched, with the main looper advanced after each so Compose
 * can handle input and recompose.
 */
package ua.com.wl.utils.compose_utils

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.platform.ComposeView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ua.com.wl.oilstart.MainActivity

@RunWith(RobolectricTestRunner::class)
class NoRippleClickableModifierTest {

    /**
     * IndicationNodeFactory requires equals and hashCode overrides; identity equality and a fixed
     * hash keep this object a stable value. created is never reset, so it counts every create call
     * on this singleton during the run.
     */
    private object CountingIndication : IndicationNodeFactory {
        var created = 0
        override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}.also { created++ }
        override fun equals(other: Any?) = other === this
        override fun hashCode() = 0
    }

    /**
     * Ten 16 ms steps of the main looper clock give Compose time to lay out, handle input and
     * recompose.
     */
    private fun frames() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    private fun ComposeView.tap() {
        // Both events share one timestamp and the view's centre point, so the pair forms a single
        // tap on the Box.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, width / 2f, height / 2f, 0))
            frames()
        }
    }

    @Test
    fun eachClickRunsTheActionOnceWithNoIndication() {
        var clicks = 0
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = ComposeView(activity).apply {
            setContent {
                CompositionLocalProvider(LocalIndication provides CountingIndication) {
                    Box(Modifier.fillMaxSize().noRippleClickable { clicks++ })
                }
            }
        }
        activity.setContentView(view)
        frames()
        view.tap()
        assertEquals(1, clicks)
        view.tap()
        assertEquals(2, clicks)
        // Zero creations show the modifier never built a node from LocalIndication at all, not
        // merely that nothing was drawn.
        assertEquals(0, CountingIndication.created)
    }
}
