package br.com.obnelia.tools.schemaapplier.business.validator;

import com.github.fge.jackson.NodeType;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.format.AbstractFormatAttribute;
import com.github.fge.jsonschema.processors.data.FullData;
import com.github.fge.msgsimple.bundle.MessageBundle;
import com.github.fge.msgsimple.source.MapMessageSource;

/**
 * Format of the x-uol family: a string that {@link #isValid(String)} accepts, reported with the
 * message stored under the format's own key.
 */
public abstract class AbstractUOLPatternFormatAttribute extends AbstractFormatAttribute {

    private final String mMessageKey;

    private final String mMessage;

    protected AbstractUOLPatternFormatAttribute(String format, String message) {
        super(format, NodeType.STRING);
        mMessageKey = "err.format." + format;
        mMessage = message;
    }

    protected abstract boolean isValid(String value);

    public void configureErrorMessage(MapMessageSource.Builder builder) {
        builder.put(mMessageKey, mMessage);
    }

    @Override
    public void validate(ProcessingReport report, MessageBundle bundle, FullData data) throws ProcessingException {
        String value = data.getInstance().getNode().textValue();
        if (!isValid(value)) {
            report.error(newMsg(data, bundle, mMessageKey).putArgument("value", value));
        }
    }
}
