package org.cylerex.wmatz.adapter.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.cylerex.wmatz.controller.service.UpdateService;
import org.cylerex.wmatz.util.L;

/**
 * The download dialog's OK: UpdateService downloads the APK (a browser opens the link when the
 * service can't start), and the click is reported.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private final ApiEventListener listener;
	private final String url;

	DownloadConfirmListener(ApiEventListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AnMobAPIAdapter adapter = listener.adapter;
		try {
			Intent intent = new Intent(adapter.context, UpdateService.class);
			intent.putExtra("mogo_title", "APK");
			intent.putExtra("mogo_link", url);
			adapter.context.startService(intent);
		} catch (Exception e) {
			L.e("Wmatz SDK", "UpdateService not started", e);
			adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		adapter.reportClick();
	}
}
