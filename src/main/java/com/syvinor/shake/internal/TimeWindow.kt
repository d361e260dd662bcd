/*
 * Formats amount and unit as one string, dropping the amount when not positive.
 */
package com.syvinor.shake.internal

data class TimeWindow(private val amount: Int = 0, private val timeFrame: String = "") {

    override fun toString(): String {
        return if (amount <= 0) {
            timeFrame
        } else {
            "$amount$timeFrame"
        }
    }
}
