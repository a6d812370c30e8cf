package com.cq.wsyx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cq.wsyx.utils.UpdateController;

/**
 * Started when the user leaves: fetches, on a worker thread, the package that the last update check
 * saved, then stops itself.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final UpdateController uc = new UpdateController(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				uc.downloadSavedVersion();
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}
}
