/*
 * As a fun interface, it can be given as a Kotlin lambda.
 */
package com.zalratec.vmnovel.mvvmhabit.binding.command

/**
 * What a binding command does with the value it is given (a view, or the clicked view).
 */
fun interface BindingConsumer<T> {
    fun call(t: T)
}
