/*
 * Exchanges client credentials for an access token and registers the app, keeping the results in
 * ShakeSettings and, for registration, in the two Boolean storages. Both suspend methods report
 * the outcome as a Boolean and do not let exceptions from the API calls escape: these are logged
 * and turn into false. A successful authenticate stores the token, the current time and its
 * lifetime, while register writes matching archived and registered flags to settings and storage.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.utils.Logger
import retrofit2.HttpException

internal class AuthRepositoryImpl(
    private val authApi: AuthApi,
    private val shakeApi: ShakeApi,
    private val registeredStorage: Storage<Boolean>,
    private val archivedStorage: Storage<Boolean>
) : AuthRepository {

    override suspend fun authenticate(
        clientId: String,
        clientSecret: String
    ): Boolean {
        try {
            Logger.debug("Authenticating...")
            val response = authApi.getToken("client_credentials", clientId, clientSecret)

            if (response.isSuccessful) {
                val auth = response.body()
                val accessToken = auth?.accessToken
                // If the body or its expiresIn is null, the lifetime falls back to 60.
                val expiresIn = auth?.expiresIn ?: 60
                val now = System.currentTimeMillis()

                // A successful response with a null body still returns true, with a null token
                // stored.
                ShakeSettings.setAccessToken(accessToken)
                ShakeSettings.setLastAuthTimestamp(now)
                ShakeSettings.setExpiresIn(expiresIn)

                Logger.debug("Authenticated successfully")

                return true
            } else if (response.code() == 401) {
                // Only 401 gets the credentials hint; other non-success codes take the generic
                // message below.
                Logger.error("Wrong client id or client secret. To find the correct values visit http://app.example. ${
                    HttpException(response).message
                }")
            } else {
                Logger.error("Failed to fetch access token. ${HttpException(response).message}")
            }
        } catch (e: Exception) {
            Logger.error("Failed to fetch access token. ${e.message}")
        }
        return false
    }

    override suspend fun register(register: AppRegister): Boolean {
        try {
            Logger.debug("Registering app...")
            val response = shakeApi.registerApp(register)

            if (response.isSuccessful) {
                Logger.info("App registered successfully.")

                // ShakeSettings and storage always receive the same pair of flags.
                ShakeSettings.setArchived(false)
                ShakeSettings.setRegistered(true)

                // Settings are written first, then storage, both with the same values.
                archivedStorage.save(false)
                registeredStorage.save(true)

                return true
            } else if (response.code() == 404) {
                // A 404 marks the app as archived and registered in settings and storage, yet the
                // method still returns false.
                Logger.warning("App is archived. ${HttpException(response).message}")

                ShakeSettings.setArchived(true)
                ShakeSettings.setRegistered(true)

                archivedStorage.save(true)
                registeredStorage.save(true)
            } else {
                Logger.error("Failed to register app. ${HttpException(response).message}")
            }
        } catch (e: Exception) {
            Logger.error("Failed to register app. ${e.message}")
        }
        // Reached on 404, other failed responses, and caught exceptions.
        return false
    }
}
