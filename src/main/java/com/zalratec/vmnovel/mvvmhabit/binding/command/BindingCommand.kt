/*
 * Holds one consumer and forwards each execute call to it unchanged, on the caller's thread.
 */
package com.zalratec.vmnovel.mvvmhabit.binding.command

/**
 * A command that layouts bind to a click or to a view; bindings run it through execute().
 */
class BindingCommand<T>(private val consumer: BindingConsumer<T>) {
    fun execute(parameter: T) {
        consumer.call(parameter)
    }
}
