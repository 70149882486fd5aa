/*
 * Passes the item's index in holder.items, -1 when absent, to the holder's onItemClick callback if
 * set.
 */
package ua.com.wl.presentation.screens.ranks

import android.view.View

import entities.RankItem

class RankItemClickAction(
    private val holder: RanksViewPagerAdapter.RankItemViewHolder,
    private val item: RankItem
) {
    suspend operator fun invoke(v: View) {
        holder.onItemClick?.invoke(holder.items.indexOf(item))
    }
}
