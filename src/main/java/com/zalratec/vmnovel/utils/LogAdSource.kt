package com.zalratec.vmnovel.utils

/**
 * The ad networks, as logs name them.
 */
object LogAdSource {
    const val CSJ = "csj"
}
