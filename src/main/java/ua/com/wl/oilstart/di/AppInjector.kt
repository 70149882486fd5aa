package ua.com.wl.oilstart.di

import androidx.fragment.app.Fragment
import ua.com.wl.oilstart.App

/** Fills the @Inject fields of the app's fragments and dialogs from the app's component. */
object AppInjector {

    fun inject(fragment: Fragment) {
        val component = (fragment.requireContext().applicationContext as App).component
        when (fragment) {
            else -> Unit
        }
    }
}
