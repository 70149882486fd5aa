package ua.com.wl.archetype.mvvm.view.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver

/** A screen's view model; BaseFragment makes it observe the fragment's lifecycle. */
open class StatelessFragmentViewModel(application: Application) :
    AndroidViewModel(application), DefaultLifecycleObserver
