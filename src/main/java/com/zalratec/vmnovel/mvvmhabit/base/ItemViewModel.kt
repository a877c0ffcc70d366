package com.zalratec.vmnovel.mvvmhabit.base

/**
 * The view model of one list item, made by the page's view model.
 */
open class ItemViewModel<VM : BaseViewModel<*>>(viewModel: VM)
