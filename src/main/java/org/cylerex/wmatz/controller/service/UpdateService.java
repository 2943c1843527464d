/*
 * onStartCommand hands the download to a new thread so network and file work stay off the main
 * thread. The result is posted back to the main looper, where the install intent or the toast is
 * raised and the service stops for that start id.
 */
package org.cylerex.wmatz.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cylerex.wmatz.util.L;

/**
 * Downloads the APK at extra mogo_link into the app's external files (its cache when there is
 * none) as mogo_title + ".apk", hands it to the package installer and stops itself. A failed
 * download shows a toast and leaves no file.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(intent.getStringExtra("mogo_link"), intent.getStringExtra("mogo_title"), startId);
			}
		}).start();
		// If the process is killed, the system does not recreate the service to redeliver this
		// intent, so an interrupted download is not resumed.
		return START_NOT_STICKY;
	}

	private void download(String link, final String title, final int startId) {
		File dir = getExternalFilesDir(null);
		// A title of "game" gives "game.apk"; getExternalFilesDir returns null when external
		// storage is unavailable.
		final File file = new File(dir != null ? dir : getCacheDir(), title + ".apk");
		boolean saved = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(link).openConnection();
			// A non-200 answer becomes an IOException, so it takes the same catch path as a
			// network error and leaves saved false.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("answered " + connection.getResponseCode());
			}
			// Both streams are closed before saved is set, so a failed write or close also counts
			// as a failed download.
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			}
			saved = true;
		} catch (Exception e) {
			L.e("Wmatz SDK", "download " + link + " failed", e);
			file.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// The posted Runnable can only read effectively final locals, hence this copy of saved.
		final boolean ok = saved;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					Toast.makeText(UpdateService.this, "\"" + title + "\" download failed", Toast.LENGTH_SHORT).show();
				}
				// stopSelf(startId) stops the service only if no later start command has arrived,
				// so a second download started meanwhile keeps it running.
				stopSelf(startId);
			}
		});
	}
}
