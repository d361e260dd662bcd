/*
 * A single-method callback, so both Kotlin and Java callers can pass a lambda.
 */
package com.syvinor.shake

fun interface ShakeOpenListener {
    fun onShakeOpen()
}
