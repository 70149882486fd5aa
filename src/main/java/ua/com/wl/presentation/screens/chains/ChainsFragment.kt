/*
 * Shows a paged list of chains whose data comes from ChainsFragmentVM.pagingDataFlow and is pushed
 * into ChainsAdapter. Tapping a chain opens its shops. Selecting a chain reads that chain's shops
 * once, saves the chain and its first shop through the view model, and only then navigates back or
 * to shop selection. Load states go back into the view model, and the list scrolls to the top
 * after each presented refresh. The navBackSupported argument decides both the toolbar close icon
 * and whether the back button does anything.
 */
package ua.com.wl.presentation.screens.chains

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import adapters.PagingLoadStateAdapter
import base.BaseFragment
import databinding.FragmentChainsBinding
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import entities.Shop
import injection.Injectable
import navigation.findNavControllerSafely
import toolbar.ToolbarContent
import toolbar.ToolbarOwner
import toolbar.ToolbarScreen
import toolbar.toolbarContent
import ua.com.wl.core.extensions.lifecycle.whenStarted
import ua.com.wl.core.extensions.paging.asPagingUiStateLiveData
import ua.com.wl.core.extensions.paging.refreshAndWait
import ua.com.wl.core.extensions.widgets.scrollToTop
import ua.com.wl.oilstart.R
import ua.com.wl.utils.AppDispatchers
import ua.com.wl.utils.DialogUtils
import ua.com.wl.utils.pagination.RemotePresentationState
import ua.com.wl.utils.pagination.asRemotePresentationState

@Injectable
class ChainsFragment : BaseFragment<FragmentChainsBinding, ChainsFragmentVM>(),
    ToolbarOwner, ToolbarScreen {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val navArgs: ChainsFragmentArgs by navArgs()

    /**
     * Holds the save from the latest selection, so a new selection cancels a pending one before
     * that one can navigate.
     */
    private var shopsJob: Job? = null
    /**
     * Kept so that at most one warning dialog is tracked, and so a paging state change can close
     * it.
     */
    private var noShopsDialog: AlertDialog? = null

    private val adapter = ChainsAdapter().apply {
        onChainClick = { chain ->
            findNavControllerSafely(this@ChainsFragment, R.id.chainsFragment)
                ?.navigate(ChainToShopsDirections(chain.id))
        }
        // Only a hasShops value of exactly true starts the save; false and null both show the
        // warning.
        onChainSelect = { chain ->
            if (chain.hasShops == true) {
                viewModel?.let { viewModel ->
                    val chainId = chain.id
                    // The shops are read once, in the view's scope, which ends with the view.
                    viewLifecycleOwner.lifecycleScope.launch {
                        selectChain(viewModel.chainShops(chainId).first(), chainId)
                    }
                }
            } else {
                // The earlier dialog is dismissed before its reference is replaced, so it does not
                // stay on screen untracked.
                noShopsDialog?.dismiss()
                noShopsDialog = DialogUtils.showDialog(
                    context = requireContext(),
                    title = getString(R.string.WARNING),
                    message = getString(R.string.CHAIN_HAS_NO_SHOPS_MESSAGE),
                    button1Text = getString(R.string.CLOSE),
                    onButton1Click = { it.dismiss() }
                )
            }
        }
    }

    //region Lifecycle
    override fun createViewModel(binding: FragmentChainsBinding): ChainsFragmentVM =
        ViewModelProvider(this, viewModelFactory)[ChainsFragmentVM::class.java]

    override fun getLayoutId(): Int = R.layout.fragment_chains

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is bound to this fragment's lifecycle and takes every back press while
        // active, so with navBackSupported false back does nothing here.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            if (navArgs.navBackSupported) {
                findNavController().navigateUp()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Список обновим и запросим обновление вне зависимости от загрузки данных
        binding?.swipeRefresh?.setOnRefreshListener {
            refreshList()
        }

        // The adapter and its collectors are wired only when isViewRestored is false, while the
        // refresh listener above is set every time.
        if (!isViewRestored) {
            binding?.recyclerView?.adapter =
                adapter.withLoadStateFooter(footer = PagingLoadStateAdapter())

            // Scroll to top once a refresh has been presented
            viewLifecycleOwner.lifecycleScope.launch {
                // The load states reduce to a boolean, and collectLatest scrolls each time a
                // refresh reaches PRESENTED.
                adapter.loadStateFlow
                    .asRemotePresentationState()
                    .map { it == RemotePresentationState.PRESENTED }
                    .collectLatest { shouldScroll -> if (shouldScroll) binding?.recyclerView?.scrollToTop() }
            }

            // Each paging UI state is copied into the view model, and any open no-shops dialog is
            // closed.
            adapter.asPagingUiStateLiveData(lifecycle = viewLifecycleOwner.lifecycle).observe(
                viewLifecycleOwner
            ) { newPagingUiState ->
                viewModel?.pagingUiState?.value = newPagingUiState
                noShopsDialog?.dismiss()
            }

            // Collection runs in the fragment's lifecycleScope on the background dispatcher, but
            // submitData is switched to the main dispatcher. Because of collectLatest, new
            // PagingData cancels a submit that is still in progress.
            lifecycleScope.launch(AppDispatchers.background) {
                viewModel?.pagingDataFlow?.collectLatest { pagingData ->
                    withContext(AppDispatchers.main.immediate) {
                        adapter.submitData(pagingData)
                    }
                }
            }
        }
    }
    //endregion

    //region Data
    override fun afterBinding() {

    }
    //endregion

    //region UI actions
    private fun selectChain(shops: List<Shop>, chainId: Int) {
        shopsJob?.cancel()
        shopsJob = lifecycleScope.launch {
            // Only the first shop in the list is stored with the chain, whatever the list's size.
            val shopId = shops.first().id
            viewModel?.saveSelection(chainId = chainId, shopId = shopId)
        }
        // Navigates only once the save has completed, not when it was cancelled or failed;
        // whenStarted holds the navigation until the fragment is at least STARTED.
        shopsJob?.invokeOnCompletion { cause ->
            if (cause == null) whenStarted(owner = this@ChainsFragment) {
                // A chain with one shop returns to the previous screen. A chain with, say, three
                // shops opens shop selection with nav_back_supported false, so the user cannot
                // back out of choosing.
                if (shops.size == 1) {
                    findNavControllerSafely(this@ChainsFragment, R.id.chainsFragment)?.navigateUp()
                } else {
                    findNavControllerSafely(this@ChainsFragment, R.id.chainsFragment)?.navigate(
                        resId = R.id.action_global_select_shop,
                        args = bundleOf("nav_back_supported" to false)
                    )
                }
            }
        }
    }
    //endregion

    //region Pagination
    private fun refreshList() {
        // refreshAndWait suspends until the refresh finishes, and it is launched in the view scope
        // so the wait ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.refreshAndWait()
        }
    }
    //endregion

    //region UI
    override fun getToolbarContent(): ToolbarContent = toolbarContent {
        logo {
            R.drawable.ic_app_logo_toolbar
        }

        // The close icon and its click are added only when back navigation is allowed, the same
        // condition the back callback checks.
        if (navArgs.navBackSupported) {
            navigationIcon { R.drawable.ic_nav_close }

            navigationClickListener {
                View.OnClickListener { findNavController().navigateUp() }
            }
        }
    }
    //endregion

}
