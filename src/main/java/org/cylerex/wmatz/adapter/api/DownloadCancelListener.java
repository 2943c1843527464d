package org.cylerex.wmatz.adapter.api;

import android.content.DialogInterface;

/**
 * The download dialog's Cancel: closes the dialog; nothing is downloaded or counted.
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
