package com.baidu.searchbox.barcode.result;

public final class UriParsedResult extends ParsedResult {
    private final String uri;

    public UriParsedResult(String uri) {
        super(ParsedResultType.URI);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String getDisplayResult() {
        return uri;
    }
}
