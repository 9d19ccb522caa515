// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services' fused
// location provider): receives the updates a request asked for.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
