/*
 * Callback for a file download: subclasses must handle finish, progress and failure, while start
 * and cancel default to doing nothing.
 */
package com.dorratro.update.response;

import java.io.File;

public abstract class DownloadResponseHandler {

    public abstract void onFinish(File download_file);

    public abstract void onProgress(long currentBytes, long totalBytes);

    public abstract void onFailure(String error_msg);

    public void onStart(long totalBytes) {

    }

    public void onCancel() {

    }
}
