// Stand-in for the data binding runtime's ViewDataBinding (not served by the registry): the
// bindings under databinding/ are written by hand on it, keeping the members that the app calls.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {

    open var lifecycleOwner: LifecycleOwner? = null

    open fun setVariable(variableId: Int, value: Any?): Boolean = false

    /**
     * Empty here, whereas the library's version applies pending binding changes to the views at
     * once.
     */
    open fun executePendingBindings() {}
}
