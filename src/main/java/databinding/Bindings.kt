package databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import com.google.android.gms.maps.MapView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ua.com.wl.core.extensions.paging.PagingUiState
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.chains.ChainsFragmentVM
import ua.com.wl.presentation.screens.establishments.shops.ShopsFragmentVM
import ua.com.wl.presentation.screens.shop_selector.ShopSelectorFragmentVM

abstract class PagedListBinding(root: View) : ViewDataBinding(root) {
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipeRefresh)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    abstract fun pagingUiState(viewModel: Any?): LiveData<PagingUiState>?

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        val owner = lifecycleOwner ?: return false
        val state = pagingUiState(value) ?: return false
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
