/*
 * Base view model with application access that also receives lifecycle callbacks once BaseFragment
 * registers it.
 */
package ua.com.wl.archetype.mvvm.view.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver

open class StatelessFragmentViewModel(application: Application) :
    AndroidViewModel(application), DefaultLifecycleObserver
