/*
 * Reports upload progress from a CountingMultipartEntity to the owning NewPostIntentService's
 * notification, rebuilding it with the service's thumbnail only when progress crosses into a new
 * tenth.
 */
package com.fennovel.android.async;

import android.app.Notification;

import com.fennovel.android.util.CountingMultipartEntity;
import com.fennovel.android.util.Utils;

final class UploadProgressListener implements CountingMultipartEntity.ProgressListener {
	final NewPostIntentService service;
	public float lastProgress;

	UploadProgressListener(NewPostIntentService service) {
		this.service=service;
		lastProgress=0;
	}

	@Override
	public final void transferred(long num) {
		if(Utils.hasJellyBean()){
			// progress in tenths of the total upload size
			int currentProgress = (int) ((float)(num*1.0f/service.fileSize)*10);
			// Example: with fileSize 1000, 250 bytes gives 2 and 290 still gives 2, so only 300
			// bytes triggers the next update; the notification is rebuilt once per tenth rather
			// than on every chunk.
			if(currentProgress>lastProgress){
				lastProgress=currentProgress;
				service.notificationBuilder.setProgress(service.fileSize, (int)num, false);
				service.notification = new Notification.BigPictureStyle(service.notificationBuilder).bigPicture(service.thumbnail).build();
				service.notificationManager.notify(service.notificationId, service.notification);
			}
		}
	}
}
