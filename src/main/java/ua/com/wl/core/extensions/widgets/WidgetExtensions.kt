/*
 * Small view helpers: debounced clicks, inflating a child layout without attaching it, and jumping
 * a list to its top.
 */
package ua.com.wl.core.extensions.widgets

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun View.onClickDebounced(debounceInterval: Long = 500L, scope: CoroutineScope, action: suspend (View?) -> Unit) {
    var lastClick: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // Clicks within the interval after the last accepted click are dropped; with 500 ms, taps
        // at 0, 300 and 600 ms run the action at 0 and 600.
        if (lastClick.let { it == null || now - it >= debounceInterval }) {
            lastClick = now
            scope.launch { action(view) }
        }
    }
}

fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun RecyclerView.scrollToTop() = scrollToPosition(0)
