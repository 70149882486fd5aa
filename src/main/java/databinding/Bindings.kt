/*
 * Hand-written binding classes that look up their views by id at construction and react to
 * setVariable. The paged-list bindings share one base. Once a lifecycle owner is set, that base
 * observes the view model's paging state and drives the swipe-refresh spinner. Each subclass only
 * says how to read that state from its own view model type. Item bindings fill text or toggle
 * controls from the value passed in.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import com.google.android.gms.maps.MapView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import offer.OfferNovelty
import ua.com.wl.core.extensions.paging.PagingUiState
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.chains.ChainsFragmentVM
import ua.com.wl.presentation.screens.establishments.shops.ShopsFragmentVM
import ua.com.wl.presentation.screens.home.adapters.HomeOffersNoveltiesAdapter
import ua.com.wl.presentation.screens.shop_selector.ShopSelectorFragmentVM
import viewholders.BaseBindingViewHolder.Companion.ITEM_VARIABLE

abstract class PagedListBinding(root: View) : ViewDataBinding(root) {
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipeRefresh)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    /**
     * Returns null when the value is not this screen's view model type, which makes setVariable
     * return false.
     */
    abstract fun pagingUiState(viewModel: Any?): LiveData<PagingUiState>?

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // The variable id is not checked; only the value matters. Returns false when no lifecycle
        // owner is set yet, which is why BaseFragment sets lifecycleOwner before setVariable.
        val owner = lifecycleOwner ?: return false
        val state = pagingUiState(value) ?: return false
        // Each call adds another observer; the spinner shows while refresh is Loading and hides
        // otherwise.
        state.observe(owner) { swipeRefresh.isRefreshing = it.isRefreshing }
        return true
    }
}

class FragmentChainsBinding(root: View) : PagedListBinding(root) {
    override fun pagingUiState(viewModel: Any?) = (viewModel as? ChainsFragmentVM)?.pagingUiState
}

class FragmentShopSelectorBinding(root: View) : PagedListBinding(root) {
    val swipeRefreshLayout get() = swipeRefresh

    override fun pagingUiState(viewModel: Any?) = (viewModel as? ShopSelectorFragmentVM)?.pagingUiState
}

class FragmentShopsBinding(root: View) : PagedListBinding(root) {
    val filterButton: View = root.findViewById(R.id.filterButton)

    override fun pagingUiState(viewModel: Any?) = (viewModel as? ShopsFragmentVM)?.pagingUiState
}

class FragmentMapBinding(root: View) : ViewDataBinding(root) {
    val mapView: MapView = root.findViewById(R.id.mapView)
    val detailsButton: View = root.findViewById(R.id.detailsButton)
    val filterButton: View = root.findViewById(R.id.filterButton)
    val locationButton: View = root.findViewById(R.id.locationButton)
}

class ItemCouponBinding(root: View) : ViewDataBinding(root) {
    val imageView: ImageView = root.findViewById(R.id.imageView)
}

class ItemOfferNoveltyBinding(root: View) : ViewDataBinding(root) {
    val thumbImageView: ImageView = root.findViewById(R.id.thumbImageView)
    val incTextView: View = root.findViewById(R.id.incTextView)
    val decTextView: View = root.findViewById(R.id.decTextView)
    private val nameTextView: TextView = root.findViewById(R.id.nameTextView)

    override fun setVariable(variableId: Int, value: Any?) = when (variableId) {
        // The value must be an OfferNovelty, or the cast throws ClassCastException.
        ITEM_VARIABLE -> true.also { nameTextView.text = (value as OfferNovelty).name }
        // A lifecycle owner must be set before this call, or the !! throws.
        4 -> true.also {
            (value as HomeOffersNoveltiesAdapter.OfferNoveltyItemViewHolder).preOrderAllowed.observe(lifecycleOwner!!) { allowed ->
                incTextView.isVisible = allowed
                // Both step controls follow preOrderAllowed together and hide when it is false.
                decTextView.isVisible = allowed
            }
        }
        else -> false
    }
}

class ItemTimeBinding(root: View) : ViewDataBinding(root) {
    val timeButton: TextView = root.findViewById(R.id.timeButton)

    override fun setVariable(variableId: Int, value: Any?) =
        (variableId == ITEM_VARIABLE).also { if (it) timeButton.text = value as String }
}
