/*
 * Pairs an expression string with a substitution string, both set by Jackson from the JSON keys
 * expression and substitution; each is null until its key is read.
 */
package br.com.obnelia.old.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class AliasesRegexConfigBean implements Serializable {

    private String mExpression;
    private String mSubstitution;

    public String getExpression() {
        return mExpression;
    }

    @JsonSetter("expression")
    public void setExpression(String mExpression) {
        this.mExpression = mExpression;
    }

    public String getSubstitution() {
        return mSubstitution;
    }

    @JsonSetter("substitution")
    public void setSubstitution(String substitution) {
        this.mSubstitution = substitution;
    }
}
