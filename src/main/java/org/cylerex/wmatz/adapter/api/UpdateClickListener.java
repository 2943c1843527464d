/*
 * Dialog click handler for a download prompt. With more than one uuid and ad info present, it
 * starts UpdateService with the link, the first uuid and the request and ad ids. If starting the
 * service throws, it opens the link in a browser instead. It then tells the adapter the download
 * was confirmed.
 */
package org.cylerex.wmatz.adapter.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.cylerex.wmatz.controller.service.UpdateService;
import org.cylerex.wmatz.util.L;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	private AdapterHolder holder;
	private String url;

	UpdateClickListener(AdapterHolder holder, String url) {
		this.holder = holder;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {

			// At least two uuids and non-null ad info are required, although only the first uuid
			// is sent; otherwise the click does nothing.
			if (this.holder.adapter.uuids != null && this.holder.adapter.uuids.length > 1 && this.holder.adapter.adInfo != null) {

				try {
					Intent intent = new Intent(this.holder.adapter.context, UpdateService.class);
					intent.putExtra("mogo_title", "APK");
					intent.putExtra("mogo_link", this.url);
					intent.putExtra("isAduu", true);
					intent.putExtra("uuid", this.holder.adapter.uuids[0]);
					intent.putExtra("reqid", this.holder.adapter.adInfo.getReqid());
					intent.putExtra("adid", this.holder.adapter.adInfo.getAdid());
					this.holder.adapter.context.startService(intent);
				} catch (Exception e) {
					// Fall back to opening the link in a browser
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(this.url));
					this.holder.adapter.context.startActivity(intent);
				}

				// Runs after either the service path or the browser path.
				this.holder.adapter.onDownloadConfirmed();
			}
		} catch (Exception e) {
			// Any failure, including a failing browser fallback, is only logged.
			L.e("AdsMOGO SDK", "adsmogo not UpdateService");
		}
	}
}
