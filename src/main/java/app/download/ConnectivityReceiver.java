package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the DownloadService when the network state changes.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	private final DownloadService service;

	ConnectivityReceiver(final DownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The intent is not inspected; every broadcast this receiver gets counts as a change.
		service.onConnectivityChanged();
	}
}
