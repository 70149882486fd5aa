/*
 * Helpers for tying work to a fragment's lifecycles and for updating LiveData from any thread.
 */
package ua.com.wl.core.extensions.lifecycle

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun viewLifecycleScope(fragment: Fragment): CoroutineScope = fragment.viewLifecycleOwner.lifecycleScope

fun lifecycleScopeOf(fragment: Fragment): CoroutineScope = fragment.lifecycleScope

/**
 * Before a view exists, viewLifecycleOwnerLiveData holds null, so this falls back to the
 * fragment's own lifecycle.
 */
fun safeViewLifecycle(fragment: Fragment): Lifecycle = fragment.viewLifecycleOwnerLiveData.value?.lifecycle ?: fragment.lifecycle

fun runIfViewAlive(block: () -> Unit, fragment: Fragment) {
    if (fragment.view != null) block()
}

fun whenStarted(owner: LifecycleOwner, block: () -> Unit) {
    // Runs the block once the owner reaches STARTED; if the owner is destroyed first, the
    // coroutine is cancelled and the block never runs.
    owner.lifecycleScope.launch { owner.lifecycle.withStarted(block) }
}

fun <T> MutableLiveData<T>.updateValue(value: T?) {
    // Sets the value at once on the main thread; other threads use postValue, where quick repeated
    // posts may collapse into the last one.
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}

fun <T> MutableLiveData<T>.setValueIfChanged(value: T) {
    // Skips equal values, so observers are not notified twice for the same value.
    if (this.value != value) this.value = value
}

/**
 * Emits whenever either source changes, passing null for a side that has no value yet.
 */
fun <A, B, R> combineLatest(first: LiveData<A>, second: LiveData<B>, combine: (A?, B?) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        addSource(first) { value = combine(it, second.value) }
        addSource(second) { value = combine(first.value, it) }
    }
