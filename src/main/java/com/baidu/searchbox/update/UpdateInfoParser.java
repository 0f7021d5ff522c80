/*
 * Turns the update server's XML response into an UpdateInfo. parseUpdateInfo builds a DOM with the
 * shared DocumentBuilder. Only when the document has no aladdin element does createUpdateInfo put
 * a fresh UpdateInfo in the updateInfo field, and the parse helpers fill it from the version,
 * description, updateurl and isforce elements. A missing element throws an exception that
 * parseUpdateInfo catches, so callers get null instead of an exception.
 */
package com.baidu.searchbox.update;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class UpdateInfoParser {
    private static final boolean DEBUG;
    private static UpdateInfoParser instance;

    static {
        DEBUG = SearchBox.GLOBAL_DEBUG & true;
    }

    private DocumentBuilder documentBuilder = null;
    private UpdateInfo updateInfo = null;

    static {
        instance = null;
    }

    private UpdateInfo createUpdateInfo(Document document) {
        if (DEBUG) {
            Log.d("UpdateInfoParser", "invoke createUpdateInfo():" + document);
        }
        this.updateInfo = new UpdateInfo();
        parseVersion(document);
        parseDescription(document);
        parseUpdateUrl(document);
        parseIsForce(document);
        return this.updateInfo;
    }

    /**
     * Creates one parser lazily on first use and returns the same one on every later call.
     */
    public static UpdateInfoParser getInstance() {
        if (instance == null) {
            instance = new UpdateInfoParser();
        }
        return instance;
    }

    private UpdateInfoParser() {
        initDocumentBuilder();
    }

    private void initDocumentBuilder() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so the server response cannot pull in external entities.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // The platform parser may not support this feature.
        }
        try {
            // If this fails, documentBuilder stays null, and every later parse ends in the generic
            // catch and returns null.
            this.documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Log.w("UpdateInfoParser", "ParserConfigurationException");
        }
    }

    /**
     * True when the document has no aladdin element at any depth; only then is an UpdateInfo
     * built.
     */
    private boolean isAladdinAbsent(Document document) {
        return document.getElementsByTagName("aladdin").item(0) == null;
    }

    private void parseVersion(Document document) {
        // Takes the text of the first child of the first version element, so <version>25</version>
        // gives 25. A missing or empty element throws NullPointerException, and non-numeric text
        // leaves the version at 0.
        String strTagValue = document.getElementsByTagName("version").item(0).getFirstChild().getNodeValue();
        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(strTagValue);
        } catch (NumberFormatException e) {
        }
        this.updateInfo.setVersionCode(versionCode);
    }

    private void parseDescription(Document document) {
        String strTagValue = document.getElementsByTagName("description").item(0).getTextContent();
        // An empty description leaves the field null, so the dialog shows no changelog text.
        if (!TextUtils.isEmpty(strTagValue)) {
            this.updateInfo.setDescription(strTagValue);
        }
    }

    private void parseIsForce(Document document) {
        String strTagValue = document.getElementsByTagName("isforce").item(0).getTextContent();
        if (DEBUG) {
            Log.d("UpdateInfoParser", "parseIsForce value:" + strTagValue);
        }
        // Only the exact text 1 means forced. Any other non-empty text clears the flag, and empty
        // text keeps the default false.
        if (!TextUtils.isEmpty(strTagValue)) {
            if (strTagValue.equals("1")) {
                this.updateInfo.setForceUpgrade(true);
            } else {
                this.updateInfo.setForceUpgrade(false);
            }
        }
    }

    private void parseUpdateUrl(Document document) {
        Element root = document.getDocumentElement();
        // Reads the link attribute of the first updateurl element under the root; getAttribute
        // returns an empty string when the attribute is absent.
        this.updateInfo.setUpdateUrl(((Element) root.getElementsByTagName("updateurl").item(0)).getAttribute("link"));
    }

    public UpdateInfo parseUpdateInfo(InputStream in) {
        UpdateInfo info = null;
        try {
            Document document = this.documentBuilder.parse(in);
            if (DEBUG) {
                Log.d("UpdateInfoParser", "parse update response info:" + document);
            }
            if (isAladdinAbsent(document)) {
                info = createUpdateInfo(document);
            }
        } catch (SAXException e) {
            Log.w("UpdateInfoParser", "SAXException");
        } catch (IOException e2) {
            Log.w("UpdateInfoParser", "IOException");
        } catch (Exception e3) {
            Log.w("UpdateInfoParser", "getDingFromXml-method-exception");
        }
        return info;
    }
}
