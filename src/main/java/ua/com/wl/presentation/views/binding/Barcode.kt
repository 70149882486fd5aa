/*
 * Renders text as a barcode bitmap in an ImageView using ZXing, in the given format and colours.
 */
package ua.com.wl.presentation.views.binding

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import ua.com.wl.data.properties.Configurator

fun ImageView.setBarcode(foregroundColor: Int, backgroundColor: Int, format: Configurator.BarcodeFormat, text: String?) {
    // Null text, or text the format cannot encode, leaves bitMatrix null and clears the image.
    val bitMatrix = text?.let {
        val (zxingFormat, width, height) = when (format) {
            // QR codes are square, while the linear formats are wider than they are tall.
            Configurator.BarcodeFormat.QR -> Triple(BarcodeFormat.QR_CODE, 400, 400)
            Configurator.BarcodeFormat.EAN_13 -> Triple(BarcodeFormat.EAN_13, 600, 200)
            Configurator.BarcodeFormat.CODE_128 -> Triple(BarcodeFormat.CODE_128, 600, 200)
        }
        runCatching { MultiFormatWriter().encode(it, zxingFormat, width, height) }.getOrNull()
    }
    // Index i maps to x = i % width and y = i / width, so with width 600, index 601 is (1, 1). Set
    // bits take the foreground colour.
    setImageDrawable(bitMatrix?.let { matrix ->
        val pixels = IntArray(matrix.width * matrix.height) { matrix[it % matrix.width, it / matrix.width].let { bit -> if (bit) foregroundColor else backgroundColor } }
        BitmapDrawable(resources, Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888))
    })
}
