package com.baidu.searchbox.barcode.result;

public final class TextParsedResult extends ParsedResult {
    private final String text;

    public TextParsedResult(String text) {
        super(ParsedResultType.TEXT);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
