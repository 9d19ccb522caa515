/*
 * Kotlin no-argument function object, shared through INSTANCE, that records
 * RoomMessageListAdapter's top-banner action track when invoked and returns null.
 */
package br.com.obnelia.batepapo.old.controller.room;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RoomMessageListAdapterAction implements Function0<Unit> {
    public static final RoomMessageListAdapterAction INSTANCE = new RoomMessageListAdapterAction();

    private RoomMessageListAdapterAction() {
    }

    @Override
    public final Unit invoke() {
        RoomMessageListAdapter.sendBannerTopActionTrack();
        return null;
    }
}
