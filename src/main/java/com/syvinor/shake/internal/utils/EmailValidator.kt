/*
 * True only when the whole text matches Android's e-mail address pattern.
 */
package com.syvinor.shake.internal.utils

import android.util.Patterns

object EmailValidator {
    fun isEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}
