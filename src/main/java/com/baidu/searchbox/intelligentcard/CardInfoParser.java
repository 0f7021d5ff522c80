/*
 * Turns card XML read with an XmlPullParser into CardInfo objects, where each card is the content
 * of a "commonfile" element. parseStream and parseFile read a single card. parseStreamWithType
 * also passes a grab type that decides whether the web-view update time is set, and
 * parseCardListFromStream collects every card in the document. Every entry point runs on one
 * lazily created instance and reports errors by printing them and returning null.
 */
package com.baidu.searchbox.intelligentcard;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.Base642;
import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class CardInfoParser {
    private static final String TAG = CardInfoParser.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & true;
    private static CardInfoParser instance = null;

    private CardInfoParser() {
        initialize();
    }

    private void initialize() {

    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static CardInfoParser getInstance() {
        if (instance == null) {
            instance = new CardInfoParser();
        }

        return instance;
    }

    /**
     * Walks the whole document. The list is created at START_DOCUMENT, and each "commonfile" start
     * tag is handed to parseCardInfo, which consumes events up to that element's end tag. A
     * "cards" end tag is only logged.
     */
    private ArrayList parseCardList(XmlPullParser parser, CardDataGrabber.GrabType type) throws IOException, XmlPullParserException {
        ArrayList list = null;
        CardInfo element = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                if (DEBUG) {
                    Log.d(TAG, "parse start");
                }
                // A freshly set-up parser reports START_DOCUMENT first, so the list exists before
                // any card is added.
                list = new ArrayList();
                break;
            case XmlPullParser.END_DOCUMENT:
            default:
                break;
            case XmlPullParser.START_TAG:
                if (parser.getName().equalsIgnoreCase("commonfile")) {
                    element = parseCardInfo(parser, type);
                    list.add(element);
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equalsIgnoreCase("cards")) {
                    if (DEBUG) {
                        Log.d(TAG, "parse end");
                    }
                }
                break;
            }
            eventType = parser.next();
        }
        return list;
    }

    /**
     * Sets the card's times from the text of an updatetime tag. Example: "1400" with
     * UPDATE_CARD_INFO sets the web-view time and base-info time to 1400 and raises a sort value
     * of 900 to 1400. With any other type, the web-view time is left alone.
     */
    private void parseUpdateTime(String value, CardDataGrabber.GrabType type, CardInfo cardInfo) {
        long updateTime;
        try {
            // The text is parsed as an int. Text that is not a number, or lies outside the int
            // range, throws and leaves every time unchanged.
            updateTime = Integer.parseInt(value);

            if (DEBUG) {
                Log.d(TAG, "time: " + updateTime + "cardTitle: " + cardInfo.getTitle());
            }

            if (type == CardDataGrabber.GrabType.UPDATE_CARD_INFO) {
                cardInfo.setWebViewUpdateTime(updateTime);
            }
            cardInfo.setBaseInfoUpdateTime(updateTime);
            // The sort value only grows: a sort value of 2000 stays 2000 when updatetime is 1400.
            if (cardInfo.getSortInfo() < updateTime) {
				cardInfo.setSortInfo(updateTime);
            }
        } catch (NumberFormatException nfe) {
            Log.d(TAG, "parseUpdateTime, old time");
        }
    }

    /**
     * Reads from the parser's current event until a "commonfile" end tag and returns the filled
     * card, or null if the document ends first. Start tag names are matched case-sensitively and
     * the end tag case-insensitively. Example:
     * <commonfile><line1>A</line1><card_id>7</card_id></commonfile> gives title "A" and card id
     * "7".
     */
    private CardInfo parseCardInfo(XmlPullParser parser, CardDataGrabber.GrabType type) throws IOException, XmlPullParserException {
        CardInfo info = new CardInfo();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                // resource_key is only logged; its text is not stored in the card.
                if (TextUtils.equals(name, "resource_key")) {
                	if (DEBUG) {
                        Log.d(TAG, "resource_key: " + name);
                    }
                } else if (TextUtils.equals(name, "resource_name")) {
                    info.setCardResourceName(parser.nextText());
                } else if (TextUtils.equals(name, "line1")) {
                    info.setTitle(parser.nextText());
                } else if (TextUtils.equals(name, "line2")) {
                    info.setContent(parser.nextText());
                } else if (TextUtils.equals(name, "line3")) {
                    info.setDescription(parser.nextText());
                } else if (TextUtils.equals(name, "line4")) {
                    info.setTime(parser.nextText());
                } else if (TextUtils.equals(name, "updatetime")) {
                    parseUpdateTime(parser.nextText(), type, info);
                } else if (TextUtils.equals(name, "widgetkey")) {
                    info.setWidgetKey(parser.nextText());
                } else if (TextUtils.equals(name, "card_id")) {
                    info.setCardId(parser.nextText());
                } else if (TextUtils.equals(name, "icon")) {
                    // The icon comes from the tag's "value" attribute, passed through
                    // IoUtils.cleanText and then Base64-decoded with flags 0.
                    info.setIcon(Base642.decode(IoUtils.cleanText(parser.getAttributeValue(null, "value")), 0));
                } else if (TextUtils.equals(name, "keyword")) {
                    info.setKeyWord(parser.nextText());
                } else if (TextUtils.equals(name, "webview")) {
                    info.setShowInfo(parser.nextText());
                } else if (TextUtils.equals(name, "priority")) {
                    String priority = parser.nextText();
                    // A non-numeric priority prints the error and leaves the priority as it was.
                    try {
                        info.setPriority(Integer.parseInt(priority));
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                } else if (TextUtils.equals(name, "card_info")) {
                	info.setInfoForServer(parser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                if (parser.getName().equalsIgnoreCase("commonfile")) {
                    if (DEBUG) {
                        Log.d(TAG, "parse success, cardInfo: " + info.toString());
                    }
                    return info;
                }
                break;
            }
            eventType = parser.next();
        }
        return null;
    }

    /**
     * A missing file returns null; otherwise the result is parseStream's, which also closes the
     * stream.
     */
    public CardInfo parseFile(File file) {
        try {
            return parseStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a single card with a null grab type, so parseUpdateTime does not set the web-view
     * update time.
     */
    public CardInfo parseStream(InputStream stream) {
        return parseStreamWithType(stream, null);
    }

    /**
     * Any parse or read error returns null, since cardInfo is assigned only after parseCardInfo
     * completes. The stream is closed in every case.
     */
    public CardInfo parseStreamWithType(InputStream stream, CardDataGrabber.GrabType type) {
        XmlPullParser parser = Xml.newPullParser();
        CardInfo cardInfo = null;
        try {
            parser.setInput(stream, "UTF-8");
            cardInfo = parseCardInfo(parser, type);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (XmlPullParserException xmlPullParserException) {
            xmlPullParserException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return cardInfo;
    }

    /**
     * Returns null on a parse or read error. This method leaves the stream open for the caller to
     * close.
     */
    public ArrayList parseCardListFromStream(InputStream stream, CardDataGrabber.GrabType type) {
        ArrayList cardList = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(stream, "UTF-8");
            cardList = parseCardList(parser, type);
        } catch (XmlPullParserException xmlPullParserException) {
            xmlPullParserException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return cardList;
    }
}
