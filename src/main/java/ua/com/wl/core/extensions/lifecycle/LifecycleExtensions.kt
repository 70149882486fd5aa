package ua.com.wl.core.extensions.lifecycle

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The scope of the fragment's current view: it ends when the view is destroyed. */
fun viewLifecycleScope(fragment: Fragment): CoroutineScope = fragment.viewLifecycleOwner.lifecycleScope

/** Sets the value on the main thread, or posts it from any other. */
fun <T> MutableLiveData<T>.updateValue(value: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}
