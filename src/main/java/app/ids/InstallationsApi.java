/*
 * Looks up the installation id and auth token, each as an asynchronous Task; forceRefresh requests
 * a fresh token.
 */
package app.ids;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationsApi
{
    @NonNull Task<String> getId();

    @NonNull Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
