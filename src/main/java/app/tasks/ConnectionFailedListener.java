/*
 * Receives Google Play services connection failures and passes each ConnectionResult unchanged to
 * the static t6_2.a handler.
 */
package app.tasks;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.t6_2;

public final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        t6_2.a(connectionResult);
    }
}
