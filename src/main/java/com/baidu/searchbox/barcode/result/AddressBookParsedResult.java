package com.baidu.searchbox.barcode.result;

/**
 * A contact card (MECARD or vCard).
 */
public final class AddressBookParsedResult extends ParsedResult {
    private final String[] names;
    private final String[] phoneNumbers;
    private final String[] emails;
    private final String[] addresses;
    private final String org;
    private final String title;
    private final String[] urls;
    private final String note;

    public AddressBookParsedResult(String[] names, String[] phoneNumbers, String[] emails, String[] addresses,
            String org, String title, String[] urls, String note) {
        super(ParsedResultType.ADDRESSBOOK);
        this.names = names;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.addresses = addresses;
        this.org = org;
        this.title = title;
        this.urls = urls;
        this.note = note;
    }

    public String[] getNames() {
        return names;
    }

    public String[] getPhoneNumbers() {
        return phoneNumbers;
    }

    public String[] getEmails() {
        return emails;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public String getOrg() {
        return org;
    }

    public String getTitle() {
        return title;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String getDisplayResult() {
        StringBuilder sb = new StringBuilder();
        append(sb, names);
        EmailParsedResult.append(sb, title);
        EmailParsedResult.append(sb, org);
        append(sb, phoneNumbers);
        append(sb, emails);
        append(sb, addresses);
        append(sb, urls);
        EmailParsedResult.append(sb, note);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String[] values) {
        if (values != null) {
            for (String value : values) {
                EmailParsedResult.append(sb, value);
            }
        }
    }
}
