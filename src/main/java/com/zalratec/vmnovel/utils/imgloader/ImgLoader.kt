package com.zalratec.vmnovel.utils.imgloader

import android.widget.ImageView
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.zalratec.vmnovel.R

/**
 * Loads the server's images into views.
 */
object ImgLoader {

    /** A book's cover; the placeholder cover while loading and when there is none. */
    fun loadBookCover(view: ImageView, url: String?) {
        Glide.with(view).load(url).placeholder(R.drawable.ic_book_cover).error(R.drawable.ic_book_cover).into(view)
    }

    /** The image at the url, a plain placeholder until (or unless) it arrives. */
    fun loadImg(view: ImageView, url: String?) {
        Glide.with(view).load(url).placeholder(R.color.img_placeholder).into(view)
    }

    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view).load(url).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).circleCrop().into(view)
    }

    /** The image at the url; the callback hears whether it came. */
    fun loadListener(url: String?, view: ImageView, callback: (Boolean) -> Unit) {
        Glide.with(view).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false.also { callback(false) }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false.also { callback(true) }
        }).into(view)
    }
}
