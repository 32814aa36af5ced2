/*
 * Loads a network image into an ImageView with Glide, as a GIF or as a bitmap. It skips the memory
 * cache but lets Glide choose the disk caching.
 */
package com.elsavio.skoopsignage.extensions

import android.widget.ImageView

import com.elsavio.skoopsignage.di.modules.GlideApp
import com.elsavio.skoopsignage.di.modules.GlideRequests
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

fun ImageView.loadNetworkImage(url: String?) {
    val requests: GlideRequests = GlideApp.with(context)
    val request = when {
        // The match looks anywhere in the URL, so "x.gif?v=1" also loads as a GIF.
        url != null && url.contains(".gif") -> requests.asGif()
        else -> requests.asBitmap()
    }

    request.load(
        url?.let {
            GlideUrl(
                it, LazyHeaders.Builder()
                    .build()
            )
        }
    )
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .skipMemoryCache(true)
        .into(this)
}
