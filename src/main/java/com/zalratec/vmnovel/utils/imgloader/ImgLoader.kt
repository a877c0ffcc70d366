package com.zalratec.vmnovel.utils.imgloader

/**
 * Loads the server's images into views.
 */
object ImgLoader {
}
