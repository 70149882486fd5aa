/*
 * Binds a RecyclerView list of offer novelties, loading each thumbnail and routing item, increment
 * and decrement clicks to adapter-level callbacks. The adapter builds two LiveData streams once:
 * the current rank, and the shop for the saved selection in the configured city and region. It
 * hands both to every view holder. On bind, a holder combines them into a pre-order flag,
 * publishes it to preOrderAllowed, and attaches the inc/dec handlers when the flag is true.
 * Recycling a holder clears its pending thumbnail request.
 */
package ua.com.wl.presentation.screens.home.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.Request
import databinding.ItemOfferNoveltyBinding
import entities.Shop
import entities.ShopRank
import kotlinx.coroutines.flow.flatMapLatest
import offer.OfferNovelty
import shops.RankRepository
import shops.ShopRepository
import ua.com.wl.core.extensions.lifecycle.combineLatest
import ua.com.wl.core.extensions.lifecycle.setValueIfChanged
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.data.properties.Configurator
import ua.com.wl.oilstart.R
import ua.com.wl.presentation.views.adapters.BaseListAdapter
import ua.com.wl.utils.AppDispatchers
import ua.com.wl.utils.FlowUtils
import ua.com.wl.utils.ItemCallbacks
import ua.com.wl.utils.ScaleType
import ua.com.wl.utils.loadImage
import viewholders.BaseBindingViewHolder

class HomeOffersNoveltiesAdapter(
    private val configurator: Configurator,
    rankRepository: RankRepository,
    private val shopRepository: ShopRepository
) : BaseListAdapter<OfferNovelty, HomeOffersNoveltiesAdapter.OfferNoveltyItemViewHolder>(
    ItemCallbacks.offerNovelty
) {

    /**
     * These callbacks are read when a click fires, so they can be assigned after holders exist;
     * while one is null, its click does nothing.
     */
    var onItemClick: ((OfferNovelty) -> Unit)? = null
    var onIncClick: ((OfferNovelty) -> Unit)? = null
    var onDecClick: ((OfferNovelty) -> Unit)? = null

    private val liveRank = rankRepository.observeRank()
        .asLiveData(AppDispatchers.main)
    /**
     * flatMapLatest drops the previous shop flow whenever the selection changes; a null selection
     * switches to FlowUtils.emptyFlow() instead of a shop lookup.
     */
    private val liveShop = shopRepository.observeSelection(configurator.cityId, configurator.regionId)
        .flatMapLatest { selection ->
            if (selection != null) {
                shopRepository.observeShop(selection.shopId)
            } else {
                FlowUtils.emptyFlow()
            }
        }
        .asLiveData(AppDispatchers.main)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder gets the same adapter-level LiveData instances, so all items share one rank
        // stream and one shop stream.
        return OfferNoveltyItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_offer_novelty,
                parent,
                false
            ),
            liveRank,
            liveShop,
            configurator
        )
    }

    inner class OfferNoveltyItemViewHolder(
        view: View,
        private val liveRank: LiveData<ShopRank?>,
        private val liveShop: LiveData<Shop?>,
        private val configurator: Configurator
    ) : BaseBindingViewHolder<Any?, ViewDataBinding>(view), LifecycleOwner {
        private var thumbRequest: Request? = null

        private val isEnabled: Boolean = false

        /**
         * This is public so the layout bound to this holder can read it; only the combined
         * observer in onSafeBind writes it.
         */
        val preOrderAllowed = MutableLiveData<Boolean>()

        override fun onSafeBind(item: Any?) {
            // The base class passes Any?, so an item that is not an OfferNovelty throws
            // ClassCastException here.
            val offer = item as OfferNovelty
            (binding as ItemOfferNoveltyBinding).run {
                // 4 is the generated binding id of the holder variable
                setVariable(4, this@OfferNoveltyItemViewHolder)
                // This forces the layout expressions to evaluate now rather than on the next
                // frame, so a reused view does not briefly show the previous item's state.
                executePendingBindings()
                // The request is kept so that onRecycle can clear it.
                thumbRequest = thumbImageView.loadImage(offer.image, scaleType = ScaleType.CENTER_CROP)
            }
            // Taps on the root within 1000 ms of each other collapse into one onItemClick call.
            root.onClickDebounced(
                debounceInterval = 1000L,
                scope = coroutineScope,
                action = {
                    onItemClick?.invoke(offer)
                }
            )
            // The formula is chosen once per bind from the rank value present at that moment. If
            // no rank is loaded yet, the second formula is used, and rank state stays ignored
            // until the item is bound again.
            with (this@HomeOffersNoveltiesAdapter.liveRank.value != null) {
                (this.takeIf { it }?.let {
                    combineLatest(liveRank, liveShop) { rank, shop ->
                        rank != null &&
                                rank.preOrder?.enabled == true &&
                                rank.details != null &&
                                shop != null &&
                                shop.preOrder?.enabled == true &&
                                offer.preOrder?.allowed == true
                    }
                } ?: run {
                    combineLatest(liveRank, liveShop) { _, shop ->
                        shop != null &&
                                shop.preOrder?.enabled == true &&
                                offer.preOrder?.allowed == true
                    }
                }).observe(lifecycleOwner, Observer { isPreOrderAllowed ->
                    preOrderAllowed.setValueIfChanged(isPreOrderAllowed)
                    // The inc/dec handlers are attached only when the combined flag is true.
                    if (isPreOrderAllowed) {
                        (binding as ItemOfferNoveltyBinding).run {
                            incTextView.onClickDebounced(scope = coroutineScope) {
                                onIncClick?.invoke(offer)
                            }
                            decTextView.onClickDebounced(scope = coroutineScope) {
                                onDecClick?.invoke(offer)
                            }
                        }
                    }
                })
            }
        }

        override fun onRecycle() {
            // Clearing cancels the pending image load, so a recycled view is not filled later with
            // the old item's thumbnail.
            thumbRequest?.clear()
            super.onRecycle()
        }
    }
}
