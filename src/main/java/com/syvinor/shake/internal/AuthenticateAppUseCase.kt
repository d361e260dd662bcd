/*
 * Makes sure the app has a valid session before registering it. With no valid session it
 * authenticates with the stored client id and secret in a coroutine, and registers only if that
 * succeeds; otherwise it registers at once.
 */
package com.syvinor.shake.internal

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class AuthenticateAppUseCase(
    private val authRepository: AuthRepository,
    private val registerAppUseCase: RegisterAppUseCase,
) : UseCase<Unit, Unit>() {
    /**
     * Set only on the authentication path, so await returns at once when execute took the
     * valid-session branch first.
     */
    private var job: Job? = null

    /** Waits until the authentication that execute started is done. */
    fun await() = runBlocking { job?.join() }

    override fun execute(params: Unit?) {
        if (!ShakeSettings.isSessionValid()) {
            job = scope.launch {
                val clientId = ShakeSettings.getClientId()
                val clientSecret = ShakeSettings.getAppSecret()
                if (authRepository.authenticate(clientId, clientSecret)) {
                    registerAppUseCase.execute()
                }
            }
        } else {
            registerAppUseCase.execute()
        }
    }
}
