package com.syvinor.shake.internal

import kotlinx.coroutines.launch

/**
 * Registration runs only after authentication succeeds; when authentication fails, registration is
 * skipped and nothing here retries.
 */
internal class AuthenticateAppUseCase(
    private val authRepository: AuthRepository,
    private val registerAppUseCase: RegisterAppUseCase,
) : UseCase<Unit, Unit>() {
    override fun execute(params: Unit?) {
        if (!ShakeConfig.isAuthenticated()) {
            scope.launch {
                val clientId = ShakeConfig.getClientId()
                val clientSecret = ShakeConfig.getClientSecret()
                if (authRepository.authenticate(clientId, clientSecret)) {
                    registerAppUseCase.execute()
                }
            }
        } else {
            registerAppUseCase.execute()
        }
    }
}
