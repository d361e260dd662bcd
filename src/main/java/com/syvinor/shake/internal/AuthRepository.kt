package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister

/** Authenticates the app and registers its installation; both answer whether they succeeded. */
internal interface AuthRepository {
    suspend fun authenticate(clientId: String, clientSecret: String): Boolean

    suspend fun register(register: AppRegister): Boolean
}
