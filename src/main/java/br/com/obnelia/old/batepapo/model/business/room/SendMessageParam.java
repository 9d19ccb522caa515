package br.com.obnelia.old.batepapo.model.business.room;

/**
 * Names of the parameters an outgoing room message is sent with.
 */
public enum SendMessageParam {
    TEXT("text"),
    PRIVATE("private"),
    RECIPIENT("recipient"),
    BPM("bpm"),
    SPRITE("sprite");

    private final String mParamName;

    SendMessageParam(String paramName) {
        mParamName = paramName;
    }

    public String getParamName() {
        return mParamName;
    }
}
