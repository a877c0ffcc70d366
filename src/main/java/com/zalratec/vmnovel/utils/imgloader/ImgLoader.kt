package com.zalratec.vmnovel.utils.imgloader

import android.widget.ImageView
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
}
