package com.syvinor.shake.internal

import android.content.Context
import com.syvinor.shake.internal.utils.PrefsStore

/** The push token of this device (Firebase), kept in the SDK's settings; null until one is set. */
internal class FirebaseTokenStorage(private val context: Context) {
    fun getToken(): String? = PrefsStore.getString(context, "device_token")

    fun loadToken(): String? = getToken()

    fun get(): String? = getToken()

    fun saveToken(token: String?) = PrefsStore.putString(context, "device_token", token)
}
