/*
 * Forwards a receipt-row click to the holder's onItemClick callback, when set, with the item's
 * detail id.
 */
package ua.com.wl.presentation.screens.pre_order

import android.view.View

import entities.ReceiptItem

class ReceiptItemClickAction(
    private val holder: PreOrderReceiptAdapter.ReceiptItemViewHolder,
    private val item: ReceiptItem
) {
    suspend operator fun invoke(v: View) {
        holder.onItemClick?.invoke(item.detail.id)
    }
}
