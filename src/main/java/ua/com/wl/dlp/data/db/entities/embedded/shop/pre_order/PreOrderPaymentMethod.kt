/*
 * Lists the payment methods a shop may accept for pre-orders.
 */
package ua.com.wl.dlp.data.db.entities.embedded.shop.pre_order

enum class PreOrderPaymentMethod { ONLINE, CARD, CASH }
