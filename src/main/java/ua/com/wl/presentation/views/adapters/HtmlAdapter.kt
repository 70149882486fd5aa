package ua.com.wl.presentation.views.adapters

import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

private suspend fun MaterialTextView.loadHtmlImage(url: String, holder: ImageHolderDrawable) {
    runCatching {
        // get() blocks until Glide finishes loading, so this must run off the main thread. A
        // failed load is swallowed by runCatching and leaves the holder unchanged.
        val bitmap = Glide.with(this).asBitmap().load(url).submit().get()
        val bitmapDrawable = BitmapDrawable(context.resources, bitmap).apply {
            val coefficient = 4.0
            val width = (intrinsicWidth * coefficient).roundToInt()
            val height = (intrinsicHeight * coefficient).roundToInt()
            // The bitmap is drawn four times larger and shifted 10px right: a 50x20 bitmap gets
            // bounds (10, 0, 200, 80).
            setBounds(10, 0, width, height)
        }
        holder.drawable = bitmapDrawable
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
