/*
 * Static parser that turns an XML command reply into a list of Command objects. parse walks the
 * document and, for each "do" element, hands the shared pull parser to parseCommand, which reads
 * the action name and any "data_set"; parseDataSet in turn reads each "data" item. Each helper
 * advances the same parser and returns at its own closing tag, so the caller's loop resumes right
 * after that element. Tag names are matched case-insensitively.
 */
package com.baidu.searchbox.net;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.searchbox.push.PushUserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlCommandParser {
    private static final String logTag = XmlCommandParser.class.getSimpleName();

    private XmlCommandParser() {
    }

    @SuppressWarnings("null")
    public static ArrayList parse(InputStream stream)
            throws IOException, XmlPullParserException {
        ArrayList commands = null;
        XmlPullParser parser = Xml.newPullParser();
        // The input is always read as UTF-8, whatever encoding the document declares.
        parser.setInput(stream, "UTF-8");
        for (int eventType = parser.getEventType();
             eventType != XmlPullParser.END_DOCUMENT;
             eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The first event is START_DOCUMENT, so the list exists before any "do" tag is
                    // seen, and a reply with no commands returns an empty list.
                    commands = new ArrayList();
                    break;

                case XmlPullParser.END_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // "appcommand" tags are accepted and ignored, as are other unknown tags, so
                    // the name of the root element does not matter.
                    if (name.equalsIgnoreCase("appcommand")) {
                        // do nothing.
                    } else if (name.equalsIgnoreCase("do")) {
                        Command command = new Command();
                        parseCommand(command, parser);
                        commands.add(command);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("appcommand")) {
                        // do nothing.
                    }
                    break;

                default:
                    break;
            }
        }

        // The stream is closed here only when parsing finishes normally; an exception leaves it
        // open for the caller.
        stream.close();

        return commands;
    }

    private static void parseCommand(Command command, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // The loop starts on the current "do" start tag, which matches neither branch, and
        // consumes events up to the matching end tag.
        for (int eventType = parser.getEventType();
             eventType != XmlPullParser.END_DOCUMENT;
             eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.END_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("action")) {
                        // The action must come before "data_set", because its name is passed down
                        // when the data set is parsed; otherwise that name is null.
                        command.setName(parser.nextText());
                    } else if (name.equalsIgnoreCase("data_set")) {
                        DataSet dataSet = new DataSet();
                        command.setDataSet(dataSet);
                        parseDataSet(dataSet, parser, command.getName());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("do")) {
                        return;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private static void parseDataSet(DataSet dataSet, XmlPullParser parser, String actionName)
            throws IOException, XmlPullParserException {
        // Read while the parser is still on the "data_set" start tag, so the version belongs to
        // that element. Example: <do><action>push_info</action><data_set version="3"><data
        // status="1">abc</data></data_set></do> gives a command push_info with version "3" and one
        // item whose user id is "1" and channel id is "abc".
        String version = parser.getAttributeValue(null, "version");
        dataSet.setVersion(version);
        for (int eventType = parser.getEventType();
             eventType != XmlPullParser.END_DOCUMENT;
             eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.END_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("data")) {
                        PushUserInfo data = null;
                        if(TextUtils.equals(actionName, "push_info")){
                            data = new PushUserInfo();
                            parseDataItem(data, parser);
                        }
                        // For any action other than push_info a null is added, so the list still
                        // has one entry per "data" tag.
                        dataSet.getDataItems().add(data);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("data_set")) {
                        return;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private static void parseDataItem(PushUserInfo data, XmlPullParser parser)
            throws IOException, XmlPullParserException {
    	// The status attribute has to be read before nextText, which moves the parser past the
    	// start tag.
    	data.setUserId(parser.getAttributeValue(null, "status"));
    	// nextText leaves the parser on the data end tag, which parseDataSet's loop then passes
    	// over.
    	data.setChannelId(parser.nextText());
    }
}
