package com.syvinor.shake.internal

import android.app.Application
import android.content.Context
import android.content.Intent
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.ui.ShakeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ShakeLauncher(
    // Holds reference to current Activity, used to open shake activity
    private val activityHolder: CurrentActivityHolder,
    
    private val featureFlagProvider: FeatureFlags,
    // Stops touch monitoring once report starts
    private val touchTracker: TouchTracker,
    
    private val screenRecordingManager: ScreenRecordingManager,
    
    // Holds data shared between shake activity and other components
    private val invocationData: ShakeInvocationData,
    
    private val reportBuilder: ShakeReportCollector,
    
    private val authenticateUseCase: AuthenticateAppUseCase,
    
    private val userRepository: UserRepository,
) {
    var listener: ShakeAppState? = null

    /**
     * Launched work runs on IO threads, and each step that touches the UI switches to Main
     * explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // Collects report data, opens shake activity on a new chat
    fun openNewChat() {
        scope.launch {
            // Unregistered users get openHome() instead, on the main thread, which clears any report
            // data and opens screen 0.
            if (!userRepository.isUserRegistered()) {
                withContext(Dispatchers.Main) { openHome() }
                return@launch
            }

            authenticateUseCase.execute()

            val shakeEnabled = featureFlagProvider.isShakeEnabled()
            if (!shakeEnabled) {
                return@launch
            }

            withContext(Dispatchers.Main) {
                // The recording keeps running so that collect below takes it.
                stopSession(false)
            }

            val videoEnabled = featureFlagProvider.isVideoEnabled()
            val reportData = reportBuilder.collect(true, videoEnabled, true)

            // The data is stored before openActivity so the activity can read it once it starts.
            invocationData.videoPath = reportData.videoPath
            invocationData.screenshotPath = reportData.screenshotPath
            invocationData.shakeReport = reportData.shakeReport

            withContext(Dispatchers.Main) {
                openActivity(ShakeActivity.SCREEN_NEW_CHAT)
            }
        }
    }

    // Clears the report data of the current session, opens shake activity on home
    fun openHome() {
        // openHome and submitReport run on the caller's thread and never switch to Main themselves.
        authenticateUseCase.execute()

        val shakeEnabled = featureFlagProvider.isShakeEnabled()
        if (!shakeEnabled) {
            return
        }

        stopSession()
        invocationData.videoPath = null
        invocationData.screenshotPath = null
        invocationData.shakeReport = null

        openActivity(ShakeActivity.SCREEN_HOME)
    }

    // Open specific ticket chat, opens shake activity
    fun openTicket(ticketId: String) {
        scope.launch {
            if (!userRepository.isUserRegistered()) {
                withContext(Dispatchers.Main) { openHome() }
                return@launch
            }

            authenticateUseCase.execute()

            val shakeEnabled = featureFlagProvider.isShakeEnabled()
            if (!shakeEnabled) {
                return@launch
            }

            withContext(Dispatchers.Main) {
                stopSession()
            }

            // Stale report data from an earlier invocation is cleared so the ticket screen starts
            // without it.
            invocationData.videoPath = null
            invocationData.screenshotPath = null
            invocationData.shakeReport = null

            withContext(Dispatchers.Main) {
                openActivity(ShakeActivity.SCREEN_TICKET_CHAT, ticketId)
            }
        }
    }

    // Show report screen with custom data, opens shake activity
    fun submitReport(screenshot: String, video: String, report: ShakeReport) {
        authenticateUseCase.execute()

        val shakeEnabled = featureFlagProvider.isShakeEnabled()
        if (!shakeEnabled) {
            return
        }

        stopSession()

        invocationData.videoPath = video
        invocationData.screenshotPath = screenshot
        invocationData.shakeReport = report

        openActivity(ShakeActivity.SCREEN_NEW_TICKET)
    }

    // Collects report data and shows report screen, opens shake activity
    fun prepareReport(takeScreenshot: Boolean, recordScreen: Boolean, noBlur: Boolean) {
        scope.launch {
            authenticateUseCase.execute()

            val shakeEnabled = featureFlagProvider.isShakeEnabled()
            if (!shakeEnabled) {
                return@launch
            }

            withContext(Dispatchers.Main) {
                // As in openNewChat, screen recording keeps running here while the report is
                // collected.
                stopSession(false)
            }

            // The report is always built; there is no blurring for noBlur to turn off.
            val reportData = reportBuilder.collect(takeScreenshot, recordScreen, true)

            invocationData.videoPath = reportData.videoPath
            invocationData.screenshotPath = reportData.screenshotPath
            invocationData.shakeReport = reportData.shakeReport

            withContext(Dispatchers.Main) {
                openActivity(ShakeActivity.SCREEN_NEW_TICKET)
            }
        }
    }

    private fun stopSession(stopRecording: Boolean = true) {
        ShakeSettings.setPaused(true)

        // listener is optional; without one, only the session flag and touch tracking change.
        listener?.onSessionStopped()
        touchTracker.stopTracking()

        if (stopRecording) {
            screenRecordingManager.stopRecording(null)
        }
    }

    // Launches shake activity
    private fun openActivity(shakeScreen: Int, ticketId: String = "") {
        Logger.log("Opening Shake.")

        // Prefers the current activity and falls back to the application. If both are null,
        // nothing opens and the active and pending flags stay unchanged.
        val context: Context? =
            activityHolder.activityRef?.get() ?: ShakeSettings.getApplication()

        if (context != null) {
            Logger.log("Context found.")

            val intent = Intent(context, ShakeActivity::class.java)
            intent.putExtra(ShakeActivity.EXTRA_SCREEN, shakeScreen)
            // ticketId is always added as an extra, and it is empty unless the call comes from
            // openTicket.
            intent.putExtra(ShakeActivity.EXTRA_TICKET_ID, ticketId)

            if (context is Application) {
                // Starting an activity from an application context needs a new task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // The open listener fires only when tickets and chat are both disabled.
            val showOpener = !featureFlagProvider.isTicketsEnabled() && !featureFlagProvider.isChatEnabled()
            if (showOpener) {
                ShakeSettings.getGlobalReportConfiguration()?.shakeOpenListener?.onShakeOpen()
            }

            ShakeSettings.setShakeActive(false)
            ShakeSettings.setPendingShake(false)

            context.startActivity(intent)
        }
    }
}
