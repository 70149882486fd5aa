/*
 * Renders HTML into a MaterialTextView and fills in its images later. The image getter passed to
 * HtmlCompat.fromHtml returns an empty ImageHolderDrawable at once and starts an IO coroutine.
 * loadHtmlImage then fetches the bitmap through Glide, puts it in that holder with new bounds, and
 * reassigns the text on the main thread.
 */
package ua.com.wl.presentation.views.adapters

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

private suspend fun MaterialTextView.loadHtmlImage(url: String, holder: ImageHolderDrawable) {
    runCatching {
        // Blocks until Glide finishes, which is why it runs on the IO dispatcher; any failure is
        // swallowed by runCatching and the holder stays empty.
        val bitmap = Glide.with(this).asBitmap().load(url).submit().get()
        val bitmapDrawable = BitmapDrawable(context.resources, bitmap).apply {
            // Scales the intrinsic size by four, e.g. 100x50 gives bounds (10, 0, 400, 200), so
            // the image starts 10 pixels in.
            val coefficient = 4.0
            val width = (intrinsicWidth * coefficient).roundToInt()
            val height = (intrinsicHeight * coefficient).roundToInt()
            setBounds(10, 0, width, height)
        }
        holder.drawable = bitmapDrawable
        // The text layout sized the holder when it was empty, so it must take the loaded image's
        // bounds before the relayout.
        holder.setBounds(
            bitmapDrawable.bounds.left,
            bitmapDrawable.bounds.top,
            bitmapDrawable.bounds.right,
            bitmapDrawable.bounds.bottom
        )
        // Reassigning the text makes the view lay out again with the loaded image
        withContext(Dispatchers.Main) { text = text }
    }
}

class ImageHolderDrawable : Drawable() {
    var drawable: Drawable? = null

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

fun MaterialTextView.setHtmlText(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, { url ->
        ImageHolderDrawable().also { CoroutineScope(Dispatchers.IO).launch { loadHtmlImage(url, it) } }
    }, null)
}
