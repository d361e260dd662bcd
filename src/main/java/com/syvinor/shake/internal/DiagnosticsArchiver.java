/*
 * Writes a plain-text device report and the current logs into two fixed files in the app cache
 * directory, then zips both into a file named after the feedback id. createArchive runs the whole
 * sequence, device info first and then logs. It returns the zip, or null if zipping fails.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.domain.models.Permission;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DiagnosticsArchiver {

    private final Context context;
    private final DeviceInfo deviceInfo;

    public DiagnosticsArchiver(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    private void writeLogs(File logFile) {
        FileUtils.writeToFile(LogsProvider.getLogs(context), logFile, false);
    }

    /**
     * Both cache files have fixed names and are rewritten on every call, so calls that overlap
     * share the same files. A failed device info write is swallowed, and zipping goes ahead with
     * whatever the file holds.
     */
    public File createArchive(String shakeFeedbackId) {
        File zipFile = ZipFileFactory.createZipFile(context, shakeFeedbackId);

        File logFile = new File(context.getCacheDir(), "logs.txt");
        File deviceInfoFile = new File(context.getCacheDir(), "info.txt");

        writeDeviceInfo(deviceInfoFile);
        writeLogs(logFile);

        try {
            // The archive lists the device info file before the log file.
            ZipUtils.zip(new String[]{deviceInfoFile.getAbsolutePath(), logFile.getAbsolutePath()}, zipFile.getAbsolutePath());
            return zipFile;
        } catch (IOException e) {
            Logger.log("Could not not zip files");
            // Only an IOException from zipping gives null; other exceptions reach the caller.
            return null;
        }
    }

    private void writeDeviceInfo(File deviceInfoFile) {
        // Both streams are closed even when a write fails.
        try (FileOutputStream fOut = new FileOutputStream(deviceInfoFile);
             OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {

            myOutWriter.append(buildDeviceInfoText());

            myOutWriter.close();

            fOut.flush();
            fOut.close();
        } catch (Exception e) {}
    }

    /**
     * Builds one "Label: value" line per field, with the memory and disk figures suffixed by "MB",
     * then one "name state" line per permission.
     */
    private StringBuilder buildDeviceInfoText() {
        StringBuilder infoTextBuilder = new StringBuilder();
        infoTextBuilder.append("DEVICE INFO").append("\n");
        infoTextBuilder.append("Application ID: ").append(deviceInfo.getPackageName()).append("\n");
        infoTextBuilder.append("Device: ").append(deviceInfo.getDevice()).append("\n");
        infoTextBuilder.append("Locale: ").append(deviceInfo.getLocale()).append("\n");
        infoTextBuilder.append("Network type: ").append(deviceInfo.getNetworkType()).append("\n");
        infoTextBuilder.append("Os Version: ").append(deviceInfo.getOSVersion()).append("\n");
        infoTextBuilder.append("Screen Width: ").append(deviceInfo.getScreenWidth()).append("\n");
        infoTextBuilder.append("Screen Height: ").append(deviceInfo.getScreenHeight()).append("\n");
        infoTextBuilder.append("Available Memory: ").append(deviceInfo.getAvailableMemory()).append("MB").append("\n");
        infoTextBuilder.append("Used Memory: ").append(deviceInfo.getUsedMemory()).append("MB").append("\n");
        infoTextBuilder.append("Available Disk Space: ").append(deviceInfo.getAvailableDiskSpace()).append("MB").append("\n");
        infoTextBuilder.append("Used Disk Space: ").append(deviceInfo.getUsedDiskSpace()).append("MB").append("\n");
        infoTextBuilder.append("Used App Memory: ").append(deviceInfo.getAppUsedMemory()).append("MB").append("\n");
        infoTextBuilder.append("Permissions: ").append("\n");

        for (Permission permission : deviceInfo.getPermissions()) {
            infoTextBuilder.append(permission.getName()).append(" ");
            infoTextBuilder.append(permission.getState()).append("\n");
        }

        return infoTextBuilder;
    }
}
