package com.zalratec.vmnovel.utils

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import com.zalratec.vmnovel.XsApp
import java.io.File

/**
 * The image cache (Glide's disk cache): its size and clearing it.
 */
class GlideCatchUtil private constructor() {
    private val dir get() = File(XsApp.getInstance().cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)

    /** The size of the cached images, e.g. "1.50MB". */
    val cacheSize: String
        get() = ConvertUtils.byte2FitMemorySize(dir.walk().filter { it.isFile }.sumOf { it.length() }, 2)

    /** Empties the disk cache; runs off the main thread, as Glide requires. */
    fun clearImageDiskCache() {
        Glide.get(XsApp.getInstance()).clearDiskCache()
    }

    companion object {
        private val instance = GlideCatchUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
