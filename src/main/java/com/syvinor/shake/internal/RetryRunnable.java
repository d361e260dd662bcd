package com.syvinor.shake.internal;

/**
 * Starts the retry of one queued report after delay seconds, on the main thread (so
 * ShakeReportManager can cancel it through its handler).
 */
final class RetryRunnable implements Runnable {

    private final long delay;
    private final String filePath;

    RetryRunnable(long delay, String filePath) {
        this.delay = delay;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        ShakeReportManager.mainHandler.postDelayed(
                () -> new ShakeReportManager.RetryReportTask(filePath, delay).execute(), delay * 1000L);
    }
}
