package com.zalratec.vmnovel.utils.imgloader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalratec.vmnovel.R

/**
 * Loads the server's images into views.
 */
object ImgLoader {

    /** The image at the url, a plain placeholder until (or unless) it arrives. */
    fun loadImg(view: ImageView, url: String?) {
        Glide.with(view).load(url).placeholder(R.color.img_placeholder).into(view)
    }
}
