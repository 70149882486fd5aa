/*
 * Shows a cancellable dialog with a coupon code drawn as an image and repeated as text. onCreate
 * reads the code from the fragment arguments and injects the configurator, which must happen
 * before onViewCreated reads its barcode format. onViewCreated binds the views, uses the QR title
 * for the QR format and the barcode title for any other format, and renders the image in the
 * barcode colours. The dismiss button closes the dialog through a debounced click tied to the
 * fragment's lifecycle scope.
 */
package ua.com.wl.presentation.screens.coupon.barcode

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import base.BaseDialogFragment
import colors.getColorCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import ua.com.wl.core.extensions.lifecycle.lifecycleScopeOf
import ua.com.wl.core.extensions.widgets.onClickDebounced
import ua.com.wl.data.properties.Configurator
import ua.com.wl.oilstart.R
import ua.com.wl.oilstart.di.AppInjector
import ua.com.wl.presentation.views.binding.setBarcode

@Suppress("Detekt.TooManyFunctions")
class CouponBarcodeDialog : BaseDialogFragment() {

    lateinit var configurator: Configurator

    lateinit var titleTextView: MaterialTextView
    lateinit var barcodeImgView: AppCompatImageView
    lateinit var barcodeTextView: MaterialTextView

    /**
     * Null when the arguments are missing or hold no string under BARCODE_KEY; in that case it is
     * passed as-is to setBarcode and to the text view.
     */
    private var barcode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcode = arguments?.getString(BARCODE_KEY)
        AppInjector.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.Theme_Dialog).also {
            // Back presses and touches outside the dialog both cancel it, in addition to the
            // dismiss button.
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dialog_view_coupon_barcode, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTextView = view.findViewById(R.id.title_text_view)
        barcodeImgView = view.findViewById(R.id.barcode_image_view)
        barcodeTextView = view.findViewById(R.id.barcode_text_view)

        view
            .findViewById<MaterialButton>(R.id.dismiss_button)
            .onClickDebounced(scope = lifecycleScopeOf(this)) { closeDialog() }

        // Skipped entirely while the fragment has no context, which leaves the title, image and
        // code text unset.
        context?.let { context ->
            titleTextView.text = getString(
                when (configurator.barcodeFormat) {
                    Configurator.BarcodeFormat.QR -> R.string.COUPON_QR_TITLE
                    else -> R.string.COUPON_BARCODE_TITLE
                }
            )

            barcodeImgView.setBarcode(
                foregroundColor = context.getColorCompat(R.color.color_barcode_bit),
                backgroundColor = context.getColorCompat(R.color.color_barcode_empty_bit),
                format = configurator.barcodeFormat,
                text = barcode
            )
            barcodeTextView.text = barcode
        }
    }

    /**
     * dismiss throws if it is called after the fragment state was saved; the catch falls back to
     * dismissAllowingStateLoss so the dialog still closes.
     */
    private fun closeDialog() = try {
        dismiss()
    } catch (e: Exception) {
        dismissAllowingStateLoss()
    }

    companion object {

        private const val BARCODE_KEY = "barcode"
    }
}
