/*
 * Checks whether a scanned barcode carries a connection payload and, if it does, opens
 * PCMessageConnectionActivity with it. The text after the configured download URL is
 * Base64-decoded, decrypted with Rc4Cipher under the configured QR key, and read as UTF-8. That
 * text must start with PCMESSAGE and split into five fields separated by ###. Any exception along
 * the way is swallowed and reported as not handled.
 */
package com.baidu.searchbox.pcmessage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.security.Base64;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConstants;
import com.baidu.searchbox.util.Rc4Cipher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BarcodeScanHandler {
    private static final boolean DEBUG = (PCMessageConstants.debugEnabled & true);
    private static final Pattern MARKER_PATTERN = Pattern.compile("PCMESSAGE");
    private static final String logTag = BarcodeScanHandler.class.getName();

    private BarcodeScanHandler() {
    }

    /**
     * Returns true only when the activity was started. It returns false for a disabled switch, a
     * null or non-matching scan, a malformed payload, a required version above the installed one,
     * or any exception.
     */
    public static boolean handleScanResult(Context context, String scanResult) {
        boolean handled = false;
        if (DEBUG) {
            Log.d(logTag, "apk download url is " + PCMessageConfig.getInstance(context).getDownloadUrl());
        }
        try {
            boolean isMarkerSwitchEnabled = PCMessageConfig.getInstance(context).isSwitchEnabled();
            if (isMarkerSwitchEnabled && scanResult != null && scanResult.contains(PCMessageConfig.getInstance(context).getDownloadUrl())) {
                // the encrypted payload follows the download url
                String content = scanResult.substring(PCMessageConfig.getInstance(context).getDownloadUrl().length());
                byte[] qrCodeBytes = Base64.decode(content.getBytes());
                Rc4Cipher cipher = new Rc4Cipher(PCMessageConfig.getInstance(context).getQrCodeKey());
                byte[] decrypted = cipher.decrypt(qrCodeBytes);
                String qrCodeString = new String(decrypted, "utf8");
                if (DEBUG) {
                    Log.d(logTag, "barcode text is " + qrCodeString);
                }
                Matcher matcher = MARKER_PATTERN.matcher(qrCodeString);
                // Requiring the first match to start at index 0 turns find() into a prefix check.
                if (matcher.find() && matcher.start() == 0 && !TextUtils.isEmpty(qrCodeString)) {
                    // For example, PCMESSAGE###c###r###12###34 splits into five fields: the
                    // marker, the cookie, the result, the required version code and a fifth
                    // numeric field.
                    String[] fields = qrCodeString.split("###");
                    if (fields.length == 5) {
                        String cookie = fields[1];
                        String result = fields[2];
                        // parseLong throws NumberFormatException on non-digits, and the outer
                        // catch turns that into false.
                        long verCode = Long.parseLong(fields[3]);
                        // the last field must be numeric as well
                        Long.parseLong(fields[4]);
                        long localVerCode = SearchBox.getVersionCode(context);
                        // The installed version code must be at least the one in the code; for
                        // example, a local 30 accepts 12, but a local 10 rejects it.
                        boolean isQrCodeAppVersionOK = localVerCode >= verCode;
                        if (isQrCodeAppVersionOK && !TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(result)) {
                            // Stores the cookie before the activity starts; the activity also
                            // receives it as the passportid extra.
                            PCMessageConfig.setLastScanCode(cookie);
                            Intent intent = new Intent(context, PCMessageConnectionActivity.class);
                            intent.putExtra("result", result);
                            intent.putExtra("passportid", cookie);
                            context.startActivity(intent);
                            handled = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return handled;
    }
}
