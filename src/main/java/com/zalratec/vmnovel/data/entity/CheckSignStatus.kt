/*
 * Declares an empty class with no members; only its type can distinguish it.
 */
package com.zalratec.vmnovel.data.entity

class CheckSignStatus
