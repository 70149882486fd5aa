// Stand-in for the data binding runtime's ViewDataBinding (not served by the registry): the
// bindings under databinding/ are written by hand on it, keeping the members that the app calls.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {

    /** The owner whose lifecycle the binding's observers follow. */
    open var lifecycleOwner: LifecycleOwner? = null

    /** Sets the layout variable with the given id; false when the layout has no such variable. */
    open fun setVariable(variableId: Int, value: Any?): Boolean = false

    /** Bindings are applied as their values change, so nothing is left pending. */
    open fun executePendingBindings() {}
}
