/*
 * Drives the SDK's report pipeline end to end against a local HTTP backend under Robolectric. Each
 * test clears the backend's recorded state and starts the SDK. It then submits a report through
 * the report builder or `Shake.silentReport` and polls with await until the backend's reports,
 * files or request log, or the pending queue on disk, reach the expected state. The backend object
 * comes from `LocalBackend`, which holds one instance, so the fields a test changes
 * (`unavailable`, `archivedApps`) are set back in start before the next test. Work the SDK posts
 * to the main looper only runs because await idles that looper on every poll.
 */
package com.syvinor.shake

import backend.BackendStandIn
import android.net.ConnectivityManager
import android.os.AsyncTask
import com.syvinor.shake.internal.InputItem
import com.syvinor.shake.internal.ShakeSettings
import com.syvinor.shake.internal.ShakeServices
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The report data side: reports, their files, the queue on disk and its retry, the silent report. */
@RunWith(RobolectricTestRunner::class)
class ReportUploadTest {
    /**
     * The Robolectric application: its cacheDir holds the attachment files, and its packageName is
     * the id the archived test adds to the backend's `archivedApps`.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend.archivedApps.clear()
        backend.reports.clear()
        backend.files.clear()
        backend.unavailable = false
        backend.received.clear()
        // A 10,000-byte cap per upload: submit's default 100-byte screenshot stays under it, while
        // the 20,000-byte one in the oversized-screenshot test goes over.
        backend.maxUploadBytes = 10_000
        // Started after the reset, so whatever the start sends meets an emptied backend.
        Shake.start(app, "example-client-id", "example-client-secret")
    }

    /**
     * Polls the condition about every 20 ms for up to 30 s. It idles the main looper each round so
     * callbacks posted there by SDK background work get run, and it fails the test with the label
     * once the deadline passes. For example, a condition that turns true on the third check
     * returns after roughly 40 ms.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Writes `size` copies of "x" into the app cache and returns the path. Since "x" is one byte
     * in UTF-8, the file is exactly `size` bytes; for example, file("shot.png", 20_000) is 20,000
     * bytes, twice the cap set in start.
     */
    private fun file(name: String, size: Int) = File(app.cacheDir, name).apply { writeText("x".repeat(size)) }.path

    /** The new-ticket form's submit: a title, a screenshot and a file. */
    private fun submit(screenshotSize: Int = 100) = ShakeServices.getReportBuilder().fillReport(
        ShakeReport(),
        listOf(
            Attachment("1", "", file("shot.png", screenshotSize), "shot.png", "png", "image/png"),
            Attachment("2", "", file("notes.txt", 10), "notes.txt", "txt", "text/plain"),
        ),
        listOf(InputItem(key = "Title", text = "App freezes", tag = "title")),
    )

    /**
     * The report manager's list of reports still waiting on disk; tests poll it until it is empty
     * to know a send finished and its entry was removed.
     */
    private fun pending() = ShakeServices.getShakeReportManager().pendingReports

    @Test
    fun submitUploadsTheFilesThenTheReport() {
        submit()
        await("report") { backend.reports.size == 1 }
        val report = backend.reports.single()
        assertEquals("App freezes", report.getAsJsonArray("custom_fields")[0].asJsonObject.get("value").asString)
        // The report refers to the screenshot at files/1 and the text file at files/2, so both
        // uploads had finished before the report body was built.
        assertEquals("${backend.url}files/1", report.get("screenshot_url").asString)
        assertEquals("${backend.url}files/2", report.getAsJsonArray("files")[0].asJsonObject.get("url").asString)
        // Removal from the queue may come after the backend has the report, so it is awaited
        // separately.
        await("queue emptied") { pending().isEmpty() }
    }

    @Test
    fun tooLargeScreenshotIsDroppedAndTheReportStillSent() {
        submit(screenshotSize = 20_000)
        await("report") { backend.reports.size == 1 }
        // The 20,000-byte screenshot exceeds the cap, so the report arrives without
        // `screenshot_url` and only notes.txt is stored.
        assertTrue(backend.reports.single().get("screenshot_url") == null)
        assertEquals(1, backend.files.size)
    }

    @Test
    fun archivedAppDropsTheReport() {
        // Listing the package as archived makes the SDK mark itself archived, turn reporting off
        // and empty its queue without sending anything.
        backend.archivedApps.add(app.packageName)
        submit()
        await("archived") { ShakeSettings.isArchived() }
        await("queue emptied") { pending().isEmpty() }
        assertTrue(backend.reports.isEmpty())
        assertFalse(ShakeSettings.isReportingEnabled())
    }

    @Test
    fun failedReportWaitsOnDiskListedAndIsRetriedAfterItsDelay() = runBlocking {
        backend.unavailable = true
        submit()
        // With the backend unavailable, the first request of the upload, to /api/1.0/files, is
        // refused and the report stays queued.
        await("first attempt refused") { backend.received.any { it.path == "/api/1.0/files" } }
        await("kept on disk") { pending().size == 1 }
        // The pending-tickets source yields a flow; first() takes its current list, which must
        // hold just this report with the form's title. runBlocking is needed because first
        // suspends.
        assertEquals("App freezes", ShakeServices.getPendingTicketsSource().execute().first().single().title)

        backend.unavailable = false
        // the retry waits 10 s (main thread clock), posted there from the retry thread
        await("report sent by the retry") { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); backend.reports.size == 1 }
        // Both the manager's list and the tickets source's list must be empty, so neither still
        // holds the sent report.
        await("queue emptied") { pending().isEmpty() && runBlocking { ShakeServices.getPendingTicketsSource().execute().first().isEmpty() } }
    }

    /**
     * Every live JVM thread named RetryWorkerThread.
     */
    private fun retryThreads() = Thread.getAllStackTraces().keys.filter { it.name == "RetryWorkerThread" }

    @Test
    fun failedUploadsShareOneRetryThread() {
        // Threads left from earlier tests are counted here, so only the ones this test adds are
        // checked.
        val before = retryThreads()
        backend.unavailable = true
        submit()
        submit()
        // Both uploads (and their retries' scheduling) are done once the tasks' executor gets here.
        val done = CountDownLatch(1)
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
        // only after the tasks queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute { done.countDown() }
        // The result of await is ignored: after 30 s the test goes on to the assertion either way.
        done.await(30, TimeUnit.SECONDS)
        val added = retryThreads() - before
        backend.unavailable = false
        // Zero new threads passes as well as one; two or more fail, with the thread list as the
        // message.
        assertTrue("$added", added.size <= 1)
    }

    @Test
    fun reportKeptOfflineIsSentByTheNextStart() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        // Kept so the same network can be restored once the report is queued.
        val network = manager.activeNetworkInfo
        // With no active network, the SDK sees the device as offline.
        connectivity.setActiveNetworkInfo(null)
        backend.unavailable = true
        submit()
        await("first attempt refused") { backend.received.any { it.path == "/api/1.0/files" } }
        await("kept on disk") { pending().size == 1 }
        connectivity.setActiveNetworkInfo(network)
        backend.unavailable = false
        // The app starts again: the start's sync sends what waits on disk.
        Shake::class.java.getDeclaredField("startedWith").apply { isAccessible = true }.set(null, null)
        Shake.start(app, "example-client-id", "example-client-secret")
        await("report sent by the start's sync") { backend.reports.size == 1 }
        await("queue emptied") { pending().isEmpty() }
    }

    @Test
    fun silentReportReachesTheServerWithItsFiles() {
        val log = ShakeFile("log.txt", file("log.txt", 10))
        Shake.silentReport("Nightly sync failed", ShakeReportData { listOf(log) },
            ShakeReportConfiguration().apply { screenshot = false; video = false })
        await("report") { backend.reports.size == 1 }
        val report = backend.reports.single()
        // A silent report is sent as AUTOMATIC, and its description becomes the first custom
        // field.
        assertEquals("AUTOMATIC", report.get("report_type").asString)
        assertEquals("Nightly sync failed", report.getAsJsonArray("custom_fields")[0].asJsonObject.get("value").asString)
        assertEquals(1, report.getAsJsonArray("files").size())
    }

    companion object {
        // One stand-in for all test classes: the SDK reads its address once per class loader.
        val backend: BackendStandIn = LocalBackend.pointSdkAtIt()
    }
}
