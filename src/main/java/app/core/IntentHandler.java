package app.core;

import android.content.Intent;

/**
 * Handles an incoming intent.
 */
public interface IntentHandler {
	void handleIntent(Intent intent);
}
