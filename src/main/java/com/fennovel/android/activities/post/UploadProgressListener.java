/*
 * Reports cover upload progress as a share of the task's fileLength scaled to 0 to 90. For
 * example, 512 of 1024 bytes publishes 45.
 */
package com.fennovel.android.activities.post;

import com.fennovel.android.util.ProgressListener;

final class UploadProgressListener implements ProgressListener {
    final EditPostActivity.CoverImageUploadTask uploadTask;

    UploadProgressListener(EditPostActivity.CoverImageUploadTask coverImageUploadTask) {
        this.uploadTask = coverImageUploadTask;
    }

    @Override
    public final void transferred(long num) {
        this.uploadTask.publishProgress((int) ((((float) num) / this.uploadTask.fileLength) * 90.0f));
    }
}
