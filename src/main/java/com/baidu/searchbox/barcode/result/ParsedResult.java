package com.baidu.searchbox.barcode.result;

import java.io.Serializable;

/**
 * The content of a scanned code, by kind. It travels in intents and fragment arguments.
 */
public abstract class ParsedResult implements Serializable {
    private final ParsedResultType type;

    protected ParsedResult(ParsedResultType type) {
        this.type = type;
    }

    public ParsedResultType getType() {
        return type;
    }

    public abstract String getDisplayResult();

    public String toString() {
        return getDisplayResult();
    }
}
