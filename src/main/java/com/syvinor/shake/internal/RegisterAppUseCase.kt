/*
 * Registers this Android app with the stored app key and the device platform, then syncs the user.
 * Both run in a coroutine launched on the use case scope, so execute returns before either
 * finishes.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister
import kotlinx.coroutines.launch

internal class RegisterAppUseCase(
    private val authRepository: AuthRepository,
    private val userUseCaseExecutor: UserController,
) : UseCase<Unit, Unit>() {
    override fun execute(params: Unit?) {
        val appRegister = AppRegister()
        appRegister.os = "Android"
        appRegister.bundleId = ShakeSettings.getAppKey()
        appRegister.platform = ShakeSettings.getDeviceInfo().platform
        scope.launch {
            authRepository.register(appRegister)
            userUseCaseExecutor.syncUser()
        }
    }
}
