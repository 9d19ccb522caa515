/*
 * Holds the "start" and "step" integers bound from JSON for a rule's screen count; each stays 0
 * until its setter runs.
 */
package br.com.obnelia.tools.ads.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class ScreenCount implements Serializable {

    public int mStart;
    public int mStep;

    public int getStart() {
        return mStart;
    }

    public int getStep() {
        return mStep;
    }

    @JsonSetter("start")
    public void setStart(int start) {
        mStart = start;
    }

    @JsonSetter("step")
    public void setStep(int step) {
        mStep = step;
    }
}
