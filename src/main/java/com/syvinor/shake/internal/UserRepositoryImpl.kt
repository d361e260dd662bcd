/*
 * Keeps the single stored user in the local store in step with the server. Local edits (name,
 * attributes, new id) save the user with synced set to false. registerUser and updateUser then
 * send the name, metadata, push token, app key and platform to the API, and write the server's
 * reply back with synced set to true. Most writers read the stored user with !!, so a user must
 * already be saved, for example by saveUserId, before they are called. observeUser, getUser and
 * fetchUser only map what is stored.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.RegisterUserRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest
import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.User
import com.syvinor.shake.internal.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal class UserRepositoryImpl(
    private val database: LocalDataStore,
    private val api: ShakeApi,
    private val mapper: UserMapper,
    private val firebaseTokenStorage: FirebaseTokenStorage,
) : UserRepository {

    override fun observeUser(): Flow<User?> {
        return database.observeUser()
            .map { mapper.map(it) }
            .flowOn(Dispatchers.IO)
    }

    override fun getUser(): User? {
        // The inner return leaves getUser directly with the mapped user; the result is null when
        // nothing is stored.
        return database.getUser()?.let {
            return mapper.map(it)
        }
    }

    override suspend fun setSynced(synced: Boolean) {
        database.getUser()!!.let { user ->
            user.synced = synced
            database.saveUser(user)
        }
    }

    override suspend fun saveUserId(userId: String) {
        // The saved record is built from a new DbUser, so only the end user id and the unsynced
        // flag are set here before saving.
        DbUser().let { dbUser ->
            dbUser.endUserId = userId
            dbUser.synced = false
            database.saveUser(dbUser)
        }
    }

    override suspend fun setUserName(name: String) {
        // The name is written into endUserId and the user is marked for the next sync.
        database.getUser()!!.let { user ->
            user.endUserId = name
            user.synced = false
            database.saveUser(user)
        }
    }

    override suspend fun updateUserAttributes(metadata: Map<String, String>) {
        database.getUser()!!.let { user ->
            user.metadata = metadata
            user.synced = false
            database.saveUser(user)
        }
    }

    override suspend fun fetchUser(): User? {
        return database.getUser()?.let {
            return mapper.map(it)
        }
    }

    override suspend fun registerUser() {
        // Getting existing user data from db
        database.getUser()!!.let { user ->

            // Making the request
            val firebaseToken = firebaseTokenStorage.getToken()
            // The same request fields are gathered in updateUser; the platform string is fixed
            // here while the device platform is sent alongside it.
            val appKey = ShakeSettings.getAppKey()
            val platform = ShakeSettings.getDeviceInfo().platform
            val request = RegisterUserRequest(
                user.endUserId,
                user.metadata,
                firebaseToken,
                appKey,
                "Android",
                platform
            )
            val response = api.registerUser(request)

            // Updating user data
            with(user) {
                userId = response.id
                // Null fields in the reply reset the local values to empty instead of keeping the
                // old ones; for example, a null metadata becomes an empty map.
                endUserId = response.endUserId ?: ""
                metadata = response.metadata ?: hashMapOf()
                synced = true
            }

            // Updating db
            database.saveUser(user)
        }
    }

    override suspend fun updateUser() {
        // Getting existing user data from db
        database.getUser()!!.let { user ->

            // Making the request
            val firebaseToken = firebaseTokenStorage.getToken()
            val appKey = ShakeSettings.getAppKey()
            val platform = ShakeSettings.getDeviceInfo().platform
            val request = UpdateUserRequest(
                user.endUserId,
                user.metadata,
                firebaseToken,
                appKey,
                "Android",
                platform
            )
            // Unlike registerUser, this checks the response code. Any other failure saves nothing,
            // so a previously unsynced user stays unsynced.
            val response = api.updateUser(user.userId, request)

            // Updating user data
            if (response.isSuccessful && response.body() != null) {
                val responseBody = response.body()

                with(user) {
                    userId = responseBody?.id
                    endUserId = responseBody?.endUserId ?: ""
                    metadata = responseBody?.metadata ?: hashMapOf()
                    synced = true
                }

                // Updating db
                database.saveUser(user)
            } else if (response.code() == 403) {
                // A 403 is treated as a name conflict. Marking the user synced stops further
                // update attempts with the same data, while the local values stay as they were.
                Logger.warning("Cannot update user, username already exists. Marking user as synced...")

                // Updating sync status
                with(user) {
                    synced = true
                }

                // Updating db
                database.saveUser(user)
            }
        }
    }

    override suspend fun clearUser() {
        // The user and logs are cleared before the network call, so they are gone even if
        // unregistering fails.
        database.clearUserData()
        database.clearConsoleLogEvents()
        try {
            // The token is read after local data is cleared. Any exception from reading it or from
            // unregistering is swallowed, so clearUser itself does not throw from this part.
            val token = firebaseTokenStorage.getToken()
            if (!token.isNullOrBlank()) {
                api.unregisterDevice(token)
            }
        } catch (ex: Exception) {
            // mute
        }
    }

    override suspend fun isUserRegistered(): Boolean {
        val user = database.getUser()
        // Registered means the stored user has a non-empty server userId; the result is false when
        // no user is stored.
        return !user?.userId.isNullOrEmpty()
    }
}
