/*
 * Base for screens that inflate a layout, build the binding class named by the first type argument
 * through reflection, and create their view model once per fragment instance. The binding outlives
 * the view. A later onCreateView detaches the kept root, reuses it instead of inflating again, and
 * marks the view as restored. onViewCreated then gives the binding the view lifecycle and the view
 * model, and only then calls afterBinding for subclass setup.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<B : ViewDataBinding, VM : ViewModel> : Fragment() {

    var binding: B? = null
        private set

    var viewModel: VM? = null
        private set

    var isViewRestored = false
        private set

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun createViewModel(binding: B): VM

    open fun afterBinding() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding?.let { kept ->
            isViewRestored = true
            (kept.root.parent as? ViewGroup)?.removeView(kept.root)
            return kept.root
        }
        val root = inflater.inflate(getLayoutId(), container, false)
        @Suppress("UNCHECKED_CAST")
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
        val newBinding = bindingClass.getConstructor(View::class.java).newInstance(root)
        binding = newBinding
        viewModel = createViewModel(newBinding).also { (it as? LifecycleObserver)?.let(lifecycle::addObserver) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.setVariable(VIEW_MODEL_VARIABLE, viewModel)
        afterBinding()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    companion object {
        const val VIEW_MODEL_VARIABLE = 1
    }
}
