package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a queued report on disk as dir/report.object (Java serialization).
 */
public final class ReportStorage {

    public File write(ShakeReport report, File dir) {
        File file = new File(dir, "report.object");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(report);
        } catch (Exception e) {
            com.syvinor.shake.internal.utils.Logger.error("Failed to save report.", e);
        }
        return file;
    }

    /**
     * Null when the file is missing or can't be read as a report.
     */
    public ShakeReport read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ShakeReport) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
