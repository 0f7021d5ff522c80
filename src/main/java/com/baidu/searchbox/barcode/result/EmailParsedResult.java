package com.baidu.searchbox.barcode.result;

import android.text.TextUtils;

public final class EmailParsedResult extends ParsedResult {
    private final String emailAddress;
    private final String subject;
    private final String body;

    public EmailParsedResult(String emailAddress, String subject, String body) {
        super(ParsedResultType.EMAIL_ADDRESS);
        this.emailAddress = emailAddress;
        this.subject = subject;
        this.body = body;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    /**
     * An address with a local part and a domain around one '@'.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(emailAddress)) {
            return false;
        }
        int at = emailAddress.indexOf('@');
        return at > 0 && at == emailAddress.lastIndexOf('@') && at < emailAddress.length() - 1;
    }

    @Override
    public String getDisplayResult() {
        StringBuilder sb = new StringBuilder();
        append(sb, emailAddress);
        append(sb, subject);
        append(sb, body);
        return sb.toString();
    }

    static void append(StringBuilder sb, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(value);
        }
    }
}
