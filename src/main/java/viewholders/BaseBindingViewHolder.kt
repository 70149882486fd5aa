/*
 * Base RecyclerView holder that builds its data binding by reflection and serves as its own
 * lifecycle owner. Each bind destroys the previous lifecycle and starts a fresh resumed one. It
 * then attaches that lifecycle to the binding, sets the item variable and only then calls the
 * subclass hook, so work tied to one item stops before the next item is bound.
 */
package viewholders

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBindingViewHolder<T, B : ViewDataBinding>(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    /**
     * The item view's tag must hold the name of a binding class whose constructor takes a View.
     * Any other tag makes construction throw.
     */
    @Suppress("UNCHECKED_CAST")
    val binding = Class.forName(itemView.tag as String).getConstructor(View::class.java).newInstance(itemView) as B

    val root: View get() = itemView

    private var registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    val lifecycleOwner: LifecycleOwner get() = this
    val coroutineScope get() = lifecycleScope

    abstract fun onSafeBind(item: T)

    fun bind(item: T) {
        onRecycle()
        // Each bind gets a new registry, because a registry that reached DESTROYED cannot be moved
        // back to RESUMED.
        registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        binding.lifecycleOwner = this
        binding.setVariable(ITEM_VARIABLE, item)
        onSafeBind(item)
    }

    open fun onRecycle() {
        // A registry that is still INITIALIZED, as before the first bind, is left untouched.
        if (registry.currentState != Lifecycle.State.INITIALIZED) registry.currentState = Lifecycle.State.DESTROYED
    }

    companion object {
        const val ITEM_VARIABLE = 2
    }
}
