/*
 * Checks the SDK's authentication, app registration and user calls against the shared local
 * backend. start clears the backend's archived and registered apps, users, tokens and request log
 * before starting the SDK. Each test then triggers a use case or public call, and await idles the
 * main looper until the backend or the local user store shows the result. Call order is read from
 * the backend's request log through paths.
 */
package com.syvinor.shake

import backend.BackendStandIn
import com.syvinor.shake.internal.ShakeSettings
import com.syvinor.shake.internal.ShakeServices
import com.syvinor.shake.internal.data.DataModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The backend calls of the public class (token, app and user calls), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShakeBackendTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bundleId get() = app.packageName

    @Before
    fun start() {
        backend.archivedApps.clear()
        backend.registeredApps.clear()
        backend.users.clear()
        // Revoking tokens at the start means no token from an earlier test is still accepted.
        backend.revokeTokens()
        backend.received.clear()
        Shake.start(app, "example-client-id", "example-client-secret")
    }

    /** Runs the main looper (UserController's queue) until the condition holds. */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Keeps only /api/ and /auth/ requests, each as "METHOD path", such as "POST
     * /auth/oauth2/token".
     */
    private fun paths() = backend.received.filter { it.path.startsWith("/api/") || it.path.startsWith("/auth/") }
        .map { "${it.method} ${it.path}" }

    /**
     * The user in the local store, or null when none is saved.
     */
    private fun localUser() = DataModule.getLocalDataStore().user

    @Test
    fun authenticatesAndRegistersTheAppWithItsHeaders() {
        ShakeServices.getAuthenticateAppUseCase().execute()
        await("app registered") { bundleId in backend.registeredApps }

        val register = backend.received.first { it.path == "/api/1.0/issue_tracking/apps" }
        assertEquals("16.2.5", register.getHeader("X-SHAKE-VERSION"))
        assertEquals(bundleId, register.getHeader("X-APP-ID"))
        assertTrue(!register.getHeader("X-DEVICE-ID").isNullOrEmpty())
        // The request must carry the token the SDK saved after the token call.
        assertEquals("Bearer ${ShakeSettings.getAccessToken()}", register.getHeader("Authorization"))
        // The token is requested with the client-credentials grant.
        assertTrue(backend.received.first { it.path == "/auth/oauth2/token" }.body.contains("grant_type=client_credentials"))
        assertTrue(ShakeSettings.isSessionValid())
    }

    @Test
    fun archivedAppIsMarkedArchived() {
        backend.archivedApps.add(bundleId)
        ShakeServices.getAuthenticateAppUseCase().execute()
        await("archived") { ShakeSettings.isArchived() }
        // An archived app is marked archived locally and never registered on the backend.
        assertTrue(bundleId !in backend.registeredApps)
    }

    @Test
    fun refusedTokenIsRenewedAndTheCallRetriedOnce() {
        ShakeServices.getAuthenticateAppUseCase().execute()
        await("app registered") { bundleId in backend.registeredApps }
        val oldToken = ShakeSettings.getAccessToken()
        // Revoking the token makes the next call be refused; clearing the log makes paths start at
        // the user call.
        backend.revokeTokens()
        backend.received.clear()

        Shake.registerUser("alice")
        await("user registered") { localUser()?.synced == true }

        // The call is refused, one new token is requested, and the same call is sent again; the
        // app registration sent alongside is filtered out.
        assertEquals(
            listOf("POST /api/1.0/user_model/app_user", "POST /auth/oauth2/token", "POST /api/1.0/user_model/app_user"),
            paths().filter { !it.endsWith("/issue_tracking/apps") }.take(3)   // the app registers again alongside
        )
        assertTrue(ShakeSettings.getAccessToken() != oldToken)
    }

    @Test
    fun registersUpdatesAndUnregistersTheUser() {
        Shake.registerUser("alice")
        await("registered") { localUser()?.synced == true }
        val remote = backend.users.values.single { it.endUserId == "alice" }
        // The id the backend gives the user becomes the local userId.
        assertEquals(remote.id, localUser()!!.userId)

        Shake.updateUserId("bob")
        await("id updated") { remote.endUserId == "bob" }
        Shake.updateUserMetadata(mapOf("plan" to "pro"))
        // Waits for both the backend's metadata and the local synced flag, so the local copy is
        // saved before it is read.
        await("metadata sent") { remote.metadata?.get("plan")?.asString == "pro" && localUser()?.synced == true }
        assertEquals(mapOf("plan" to "pro"), localUser()!!.metadata)

        // The token's sync runs outside UserController's queue: unregistering before it saved the
        // user would see that save bring the user back.
        Shake.setPushNotificationsToken("push-1")
        await("token sent") { remote.deviceToken == "push-1" && localUser()?.synced == true }

        Shake.unregisterUser()
        // Unregistering clears the local user, removes the device token on the backend, and sends
        // a DELETE for the user.
        await("user cleared") { localUser() == null }
        await("device unregistered") { remote.deviceToken == null }
        assertTrue("DELETE /api/1.0/user_model/app_user" in paths())
    }

    @Test
    fun takenUserIdIsKeptLocallyAsSynced() {
        Shake.registerUser("carol")
        await("carol registered") { localUser()?.synced == true }
        val remote = backend.users.values.single()
        // Adds another backend user that already holds the end user id "dave", so the update to
        // "dave" is refused.
        backend.users["user-x"] = BackendStandIn.User("user-x", "dave", null, null, "other-device")

        Shake.updateUserId("dave")
        await("update refused, user marked synced") { localUser()?.endUserId == "dave" && localUser()?.synced == true }
        // Locally the id becomes "dave" and is marked synced, while the backend user keeps
        // "carol".
        assertEquals("carol", remote.endUserId)
    }

    companion object {
        // One stand-in for all test classes: the SDK reads its address once per class loader.
        val backend: BackendStandIn = LocalBackend.pointSdkAtIt()
    }
}
