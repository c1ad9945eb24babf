// Stand-in for GMS's internal preconditions: i() is checkNotNull.
package com.google.android.gms.common.internal

object q_2 {
    fun <T> i(value: T?): T = checkNotNull(value)
}
