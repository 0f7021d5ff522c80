package com.baidu.searchbox.util;

import android.content.Context;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the OEM config XML shipped in the assets (preset/oem_config.xml) once; its root element is
 * handed to the parsers of the OEM switches and the function codes.
 */
public final class ConfigReader {

    static final boolean DEBUG = SearchBox.DEBUG;
    static final String TAG = "ConfigReader";
    static final String CONFIG_FILE = "preset/oem_config.xml";

    private static ConfigReader instance;

    private Element element;

    private ConfigReader(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement();
        } catch (Exception e) {
            Log.e(TAG, "can not read " + CONFIG_FILE, e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static synchronized ConfigReader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReader(context.getApplicationContext());
        }
        return instance;
    }

    public Element getElement() {
        return element;
    }
}
