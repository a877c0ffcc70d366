/*
 * An empty class with no fields or members, so its type alone distinguishes it.
 */
package com.zalratec.vmnovel.data.entity

class PrivateEvent {
}
