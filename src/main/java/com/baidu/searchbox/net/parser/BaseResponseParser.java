package com.baidu.searchbox.net.parser;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.api.ResultParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseResponseParser extends DefaultHandler implements ResultParser {
    private static final boolean DEBUG = (SearchBox.GLOBAL_DEBUG & false);
    protected CommandList commands;
    protected Command currentCommand;
    protected DataSet currentDataSet;
    // current nesting level in the response document
    protected int state = 0;
    protected StringBuilder textBuffer = new StringBuilder();

    public CommandList parseResponse(String str) {
        CommandList commandList = null;
        if (str != null) {
            InputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes());
            try {
                // Namespace aware, so that the handlers get each element's localName.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(byteArrayInputStream, this);
                commandList = this.commands;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return commandList;
    }

    @Override
    public Object parse2(Object obj) {
        return parseResponse((String) obj);
    }

    protected void logEndElement(String str, String str2, String str3) {
        if (DEBUG) {
            Log.d("ResponseParser", String.format("endElement(uri=%s, localName=%s, qName=%s)", str, str2, str3));
        }
    }

    protected void logStartElement(String str, String str2, String str3, Attributes attributes) {
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.format("startElement(uri=%s, localName=%s, qName=%s)", str, str2, str3));
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                stringBuilder.append("\t ").append(attributes.getLocalName(i)).append("=").append(attributes.getValue(i));
            }
            Log.d("ResponseParser", stringBuilder.toString());
        }
    }

    protected void logCharacters(char[] cArr, int i, int i2) {
        if (DEBUG) {
            Log.d("ResponseParser", "characters: " + String.valueOf(cArr, i, i2));
        }
    }

    @Override
    public void characters(char[] cArr, int i, int i2) {
        logCharacters(cArr, i, i2);
        this.textBuffer.append(cArr, i, i2);
    }

    @Override
    public void endDocument() {
        if (DEBUG) {
            Log.d("ResponseParser", "endDocument()");
        }
    }

    @Override
    public void endElement(String str, String str2, String str3) {
        logEndElement(str, str2, str3);
        if ("appcommand".equals(str2)) {
            this.state = 0;
        } else if ("do".equals(str2)) {
            this.commands.add(this.currentCommand);
            this.state = 1;
        } else if ("action".equals(str2)) {
            this.state = 2;
            this.currentCommand.setName(this.textBuffer.toString().trim());
        } else if ("data_set".equals(str2)) {
            this.currentCommand.setDataSet(this.currentDataSet);
            this.state = 2;
        }
    }

    @Override
    public void startDocument() {
        if (DEBUG) {
            Log.d("ResponseParser", "startDocument()");
        }
    }

    @Override
    public void startElement(String str, String str2, String str3, Attributes attributes) {
        logStartElement(str, str2, str3, attributes);
        if ("appcommand".equals(str2)) {
            this.state = 1;
            this.commands = new CommandList();
            this.commands.setName(attributes.getValue(0));
        } else if ("do".equals(str2)) {
            this.state = 2;
            this.currentCommand = new Command();
        } else if ("action".equals(str2)) {
            this.state = 3;
            this.textBuffer.delete(0, this.textBuffer.length());
        } else if ("data_set".equals(str2)) {
            this.state = 4;
            this.currentDataSet = new DataSet();
            this.currentDataSet.setVersion(attributes.getValue(0));
        }
    }
}
