/*
 * Creates view models by looking up the requested class in the Dagger-built map of Providers.
 */
package ua.com.wl.oilstart.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    /**
     * The lookup uses the exact class, and a missing key throws IllegalArgumentException with the
     * class name. The cast holds because each key is bound to a provider of that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        requireNotNull(creators[modelClass]) { "No view model ${modelClass.name}" }.get() as T
}
