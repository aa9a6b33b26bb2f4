// Stand-in for the unserved play-services-base library: the failure type handed to
// GoogleApiClient.OnConnectionFailedListener (the stand-in client never fails, so never built).
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
