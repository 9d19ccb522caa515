// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Google Play services'
// location settings check): the answer when every provider asked for is on.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
