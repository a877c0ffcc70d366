/*
 * The type is set after construction through multiItemType and stays null until then.
 */
package com.zalratec.vmnovel.mvvmhabit.base

/**
 * A list item that carries its type, so that one list can show items of several layouts.
 */
open class MultiItemViewModel<VM : BaseViewModel<*>>(viewModel: VM) : ItemViewModel<VM>(viewModel) {
    private var itemType: Any? = null

    fun multiItemType(type: Any) {
        itemType = type
    }

    fun getItemType(): Any? = itemType
}
