/*
 * Loads a nullable URL into an ImageView through Glide, applies the chosen scale type, and returns
 * the Glide request bound to the view.
 */
package ua.com.wl.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request

enum class ScaleType { CENTER_CROP }

fun ImageView.loadImage(url: String?, scaleType: ScaleType): Request? = Glide.with(this).load(url)
    .let { when (scaleType) { ScaleType.CENTER_CROP -> it.centerCrop() } }
    .into(this).request
