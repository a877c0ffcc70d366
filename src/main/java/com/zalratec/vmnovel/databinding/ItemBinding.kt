/*
 * Gives a binding a single item slot. Setting variable 2 stores the item, marks it as new and runs
 * the binding pass at once. Each pass then calls bindOnce only for a newly set item, and calls
 * bind every time.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * A binding whose variable 2 is an item (or a page's view model) of type T: bindOnce runs when a
 * new item is set (listeners, what to observe), bind at each binding pass.
 */
abstract class ItemBinding<T : Any>(root: View) : ViewDataBinding(root) {
    private var item: T? = null
    private var itemChanged = false

    @Suppress("UNCHECKED_CAST")
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        // Any other variable id is refused, so the caller learns that this binding has no such
        // variable.
        if (variableId != 2) return false
        item = value as T?
        itemChanged = true
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        // Until an item is set, a pass binds nothing. Setting null also returns here, so the views
        // keep what they last showed.
        val item = item ?: return
        if (itemChanged) {
            itemChanged = false
            bindOnce(item)
        }
        bind(item)
    }

    protected abstract fun bindOnce(item: T)

    protected open fun bind(item: T) {
    }
}
