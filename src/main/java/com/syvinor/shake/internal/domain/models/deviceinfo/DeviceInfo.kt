/*
 * Reads device and app facts for a report: model, locale, OS version, screen size, network type,
 * memory, disk and the state of each requested permission. Every value is returned as a String,
 * and sizes are whole megabytes cut down by integer division, so 1,572,864 bytes read as 1.
 */
package com.syvinor.shake.internal.domain.models.deviceinfo

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.syvinor.shake.internal.domain.models.Permission
import java.util.Locale

/** What the device and the app look like now, read from the system on each call. Memory and disk in MB. */
class DeviceInfo(private val context: Context) {
    val platform: String get() = "Android"
    val packageName: String get() = context.packageName
    val device: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"
    val locale: String get() = Locale.getDefault().toString()
    val oSVersion: String get() = Build.VERSION.RELEASE ?: ""
    val screenWidth: String get() = context.resources.displayMetrics.widthPixels.toString()
    val screenHeight: String get() = context.resources.displayMetrics.heightPixels.toString()

    val networkType: String
        get() {
            // A missing connectivity service gives null through as?, and no active network gives
            // "none".
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            return manager?.activeNetworkInfo?.typeName ?: "none"
        }

    private fun memoryInfo(): ActivityManager.MemoryInfo {
        // If the activity service is missing, the MemoryInfo stays unfilled, so its counts are 0
        // and both memory values read as 0.
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getMemoryInfo(info)
        return info
    }

    val availableMemory: String get() = (memoryInfo().availMem / MB).toString()
    /**
     * Device-wide used memory: total minus available.
     */
    val usedMemory: String get() = memoryInfo().let { (it.totalMem - it.availMem) / MB }.toString()
    /**
     * Heap the app's Java runtime has taken minus its free part, not device memory.
     */
    val appUsedMemory: String get() = Runtime.getRuntime().let { (it.totalMemory() - it.freeMemory()) / MB }.toString()

    /**
     * Stats of the data partition, read anew on each call.
     */
    private fun stat() = StatFs(Environment.getDataDirectory().path)
    val availableDiskSpace: String get() = (stat().availableBytes / MB).toString()
    val usedDiskSpace: String get() = stat().let { (it.totalBytes - it.availableBytes) / MB }.toString()

    val permissions: List<Permission>
        get() {
            // requestedPermissions is null when the manifest requests none; that becomes an empty
            // list.
            val requested = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions ?: emptyArray()
            return requested.map {
                val granted = context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
                Permission(it, if (granted) "granted" else "denied")
            }
        }

    private companion object {
        /**
         * Bytes per megabyte, 1,048,576.
         */
        const val MB = 1024L * 1024L
    }
}
