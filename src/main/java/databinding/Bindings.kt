package databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.databinding.ViewDataBinding
import ua.com.wl.core.extensions.paging.PagingUiState
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.screens.establishments.shops.ShopsFragmentVM

/** The refresh indicator follows the list's paging UI state. */
private fun SwipeRefreshLayout.follow(state: LiveData<PagingUiState>, owner: LifecycleOwner?): Boolean {
    owner ?: return false
    state.observe(owner) { isRefreshing = it.isRefreshing }
    return true
}

class FragmentShopsBinding(root: View) : ViewDataBinding(root) {
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipeRefresh)
    val filterButton: View = root.findViewById(R.id.filterButton)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    override fun setVariable(variableId: Int, value: Any?) =
        value is ShopsFragmentVM && swipeRefresh.follow(value.pagingUiState, lifecycleOwner)
}
