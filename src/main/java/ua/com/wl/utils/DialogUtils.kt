/*
 * Helpers that build and show Material alert dialogs and return the dialog already shown.
 */
package ua.com.wl.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogUtils {

    /**
     * The single positive button passes the dialog to the callback; no negative button is set.
     */
    fun showDialog(
        context: Context,
        title: String?,
        message: String?,
        button1Text: String?,
        onButton1Click: (DialogInterface) -> Unit,
    ): AlertDialog = MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(button1Text) { dialog, _ -> onButton1Click(dialog) }
        .show()

    /**
     * onSelect fires on each row tap. OK reads the list's checked position at click time, starting
     * from defaultIndex, and passes it to onOkButtonClick, whose arguments come in the opposite
     * order to onSelect's. onCancel runs both for the negative button and for any cancellation of
     * the dialog.
     */
    fun showSingleChoiceDialog(
        context: Context,
        icon: Drawable?,
        title: String?,
        defaultIndex: Int,
        items: Array<String>,
        okButtonText: String?,
        cancelButtonText: String?,
        onCancel: (DialogInterface) -> Unit,
        onSelect: (DialogInterface, Int) -> Unit,
        onOkButtonClick: (Int, DialogInterface) -> Unit,
    ): AlertDialog = MaterialAlertDialogBuilder(context)
        .setIcon(icon)
        .setTitle(title)
        .setSingleChoiceItems(items, defaultIndex) { dialog, index -> onSelect(dialog, index) }
        .setPositiveButton(okButtonText) { dialog, _ ->
            onOkButtonClick((dialog as AlertDialog).listView.checkedItemPosition, dialog)
        }
        .setNegativeButton(cancelButtonText) { dialog, _ -> onCancel(dialog) }
        .setOnCancelListener(onCancel)
        .show()
}
