/*
 * Checks the coupon barcode dialog and the coupons list. The dialog takes its code from the
 * barcode argument and its format from settings. The test decodes the drawn bitmap with ZXing to
 * prove the image encodes exactly the text shown below it. The list test checks that active
 * coupons keep full colour and inactive ones turn grey, that thumbnails load from a local server,
 * and that a row tap hands over its coupon.
 */
package ua.com.wl.presentation.screens.coupons

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import coupon.Coupon
import preferences.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ua.com.wl.data.properties.Configurator
import ua.com.wl.oilstart.*
import ua.com.wl.presentation.screens.coupon.barcode.CouponBarcodeDialog

@RunWith(RobolectricTestRunner::class)
class CouponsTest {

    @get:Rule
    val rule = AppRule(chosenShop = 1)

    /**
     * The format is written synchronously before the dialog is created so the dialog can read it.
     * A null barcode leaves the arguments null.
     */
    private fun showDialog(format: String, barcode: String?): CouponBarcodeDialog {
        val activity = rule.launch()
        AppSettings(activity).preferences.edit().putString(Configurator.BARCODE_FORMAT, format).commit()
        val dialog = CouponBarcodeDialog().apply { arguments = barcode?.let { bundleOf("barcode" to it) } }
        dialog.show(activity.supportFragmentManager, null)
        waitFor { dialog.isResumed }
        return dialog
    }

    /**
     * Copies the ARGB pixels row by row with a stride equal to the width, then lets
     * MultiFormatReader try every format it supports. It throws when nothing decodes.
     */
    private fun CouponBarcodeDialog.decoded(): String {
        val bitmap = (barcodeImgView.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun theDialogShowsTheCodeAsAQrCodeOrABarcodeAndCloses() {
        // Each pass pairs a format with the title the dialog should show for it.
        for ((format, title) in listOf("QR" to R.string.COUPON_QR_TITLE, "CODE_128" to R.string.COUPON_BARCODE_TITLE)) {
            val dialog = showDialog(format, "4820000000001")
            assertEquals(dialog.getString(title), dialog.titleTextView.text.toString())
            assertEquals("4820000000001", dialog.barcodeTextView.text.toString())
            assertEquals("4820000000001", dialog.decoded())
            // After the dismiss button, the dialog must detach before the next pass reuses the
            // activity's fragment manager.
            dialog.requireDialog().findViewById<TextView>(R.id.dismiss_button).performClick()
            waitFor { !dialog.isAdded }
        }
    }

    @Test
    fun withNoCodeTheDialogShowsNothing() {
        val dialog = showDialog("QR", null)
        // With no code, no image is drawn and the text stays empty.
        assertNull(dialog.barcodeImgView.drawable)
        assertEquals("", dialog.barcodeTextView.text.toString())
    }

    @Test
    fun activeCouponsShowInColourInactiveInGreyAndTapsReachOnItemClick() {
        val server = serveImage()
        val activity = rule.launch()
        val coupons = listOf(Coupon(1, "${server.url}/1.png", true), Coupon(2, "${server.url}/2.png", false))
        var tapped: Coupon? = null
        val list = activity.show(CouponsAdapter(activity.lifecycleScope).apply { submitList(coupons); onItemClick = { tapped = it } })
        // Rows are looked up afresh on each call, since they can be rebound while images load. A
        // missing row gives null.
        val images = { (0..1).map { list.getChildAt(it)?.findViewById<ImageView>(R.id.imageView) } }
        // Waits until both rows have applied a colour filter.
        waitFor { images().all { it?.colorFilter != null } }
        val saturations = images().map { view -> ColorMatrix().also { (view!!.colorFilter as ColorMatrixColorFilter).getColorMatrix(it) } }
        // Row order follows the list: the active coupon gets saturation 1, the identity, and the
        // inactive one gets 0, full grey.
        assertEquals(listOf(ColorMatrix().apply { setSaturation(1f) }, ColorMatrix().apply { setSaturation(0f) }), saturations)
        assertFalse(images().any { it?.drawable == null })
        // Taps the inactive coupon's row, which must still report its coupon.
        list.getChildAt(1).performClick()
        waitFor { tapped == coupons[1] }
        server.stop(0)
    }
}
