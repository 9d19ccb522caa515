// Stand-in for com.google.android.gms.nearby.Nearby (Google's Nearby Messages, not served by the
// registry): there is no Bluetooth scan; a broadcast hands on only the sightings its intent carries.
package com.google.android.gms.nearby;

import com.google.android.gms.nearby.messages.Messages;

public final class Nearby {

    public static final Messages Messages = new Messages();

    private Nearby() {
    }
}
