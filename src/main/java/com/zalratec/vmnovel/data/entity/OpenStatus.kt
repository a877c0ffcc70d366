/*
 * A feature is identified by its constant's name, so renaming REAL_READTIME changes which server
 * string it matches.
 */
package com.zalratec.vmnovel.data.entity

/**
 * Features that the server's start-up configuration can switch on (its open_status names).
 */
enum class OpenStatus {
    REAL_READTIME
}
