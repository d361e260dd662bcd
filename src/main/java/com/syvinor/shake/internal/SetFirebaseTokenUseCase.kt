/*
 * Saves a changed Firebase token and then syncs the user with SyncUserParams(true). invoke casts
 * its untyped params to TokenParams? and passes them to setFirebaseToken. That method returns at
 * once, while the check, the save and the sync run in a coroutine launched on the inherited scope.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.launch

internal class SetFirebaseTokenUseCase(
    private val firebaseTokenStorage: FirebaseTokenStorage,
    private val syncUserUseCase: SyncUserUseCase,
) : UseCase<Any, Unit>() {

    override fun invoke(params: Any?) = setFirebaseToken(params as TokenParams?)

    fun setFirebaseToken(params: TokenParams?) {
        Logger.d("Setting Firebase token.")
        this.scope.launch {
            // A null params counts as a null token in this comparison.
            if (params?.token == firebaseTokenStorage.loadToken()) {
                Logger.d("Firebase token already exists. Skip update.")
                return@launch
            }

            firebaseTokenStorage.saveToken(params?.token)
            syncUserUseCase.execute(SyncUserUseCase.SyncUserParams(true))
        }
    }

    data class TokenParams(val token: String?) {
        override fun toString() = "Params(token=$token)"
    }
}
