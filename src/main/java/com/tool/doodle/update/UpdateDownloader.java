/*
 * Enqueues one download with the system DownloadManager and polls its row every 500 ms on the main
 * thread, passing bytes done and the total to the listener. Polling reschedules itself until the
 * status is successful or failed, or until the row can no longer be found.
 */
package com.tool.doodle.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Downloads the new app version with the system DownloadManager and reports its progress to the
 * listener until the download succeeds or fails.
 */
public class UpdateDownloader {

    /** Progress in bytes; max is -1 while the size is not known yet. */
    public interface ProgressListener {
        void onProgress(int cur, int max);
    }

    private static final long POLL_INTERVAL_MS = 500;

    private final Context context;
    private final DownloadManager downloadManager;
    /**
     * The handler is bound to the main looper, so polls and listener calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener progressListener;
    private long downloadId = -1;

    public UpdateDownloader(Context context) {
        // Only the application context is kept, so the downloader does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void download(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        downloadId = downloadManager.enqueue(request);
        // The first poll comes one interval after enqueueing.
        handler.postDelayed(pollProgress, POLL_INTERVAL_MS);
    }

    private final Runnable pollProgress = new Runnable() {
        @Override
        public void run() {
            int status;
            try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                if (cursor == null || !cursor.moveToFirst()) {
                    // A missing row, such as a removed download, stops polling, because nothing is
                    // rescheduled on this path.
                    return;
                }
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                int cur = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // DownloadManager reports -1 here until the size is known, which matches the
                // listener's convention for an unknown max.
                int max = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if (progressListener != null) {
                    progressListener.onProgress(cur, max);
                }
            }
            // Pending, running and paused downloads keep being polled.
            if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };
}
