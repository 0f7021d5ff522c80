package com.baidu.searchbox.barcode.result;

import com.baidu.searchbox.barcode.DecodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Sorts the decoded text into a contact card, an email, a URI or plain text, using the content
 * parsers of ZXing.
 */
public final class ResultParser {
    private ResultParser() {
    }

    public static ParsedResult parseResult(DecodeResult decodeResult) {
        String text = decodeResult.getText();
        if (text == null) {
            text = "";
        }
        com.google.zxing.client.result.ParsedResult parsed = com.google.zxing.client.result.ResultParser
                .parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                AddressBookParsedResult card = (AddressBookParsedResult) parsed;
                return new com.baidu.searchbox.barcode.result.AddressBookParsedResult(card.getNames(),
                        card.getPhoneNumbers(), card.getEmails(), card.getAddresses(), card.getOrg(),
                        card.getTitle(), card.getURLs(), card.getNote());
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                String[] tos = email.getTos();
                return new EmailParsedResult(tos != null && tos.length > 0 ? tos[0] : null, email.getSubject(),
                        email.getBody());
            case URI:
                return new UriParsedResult(((URIParsedResult) parsed).getURI());
            default:
                return new TextParsedResult(text);
        }
    }
}
