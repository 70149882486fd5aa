/*
 * Wraps one receipt line whose detail carries an id and optional name.
 */
package entities

data class ReceiptItem(val detail: Detail) {
    data class Detail(val id: Int, val name: String?)
}
