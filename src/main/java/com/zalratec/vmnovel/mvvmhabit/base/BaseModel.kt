package com.zalratec.vmnovel.mvvmhabit.base

/**
 * Base of the data layers that the view models hold.
 */
open class BaseModel
