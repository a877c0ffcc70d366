/*
 * tab carries a tab number; TAB_SHUCHENG, 1, is the only one named here.
 */
package com.zalratec.vmnovel.data.entity

/** Asks the home screen to show one of its tabs. */
class HomeTabEvent(val tab: Int) {
    companion object {
        const val TAB_SHUCHENG = 1
    }
}
