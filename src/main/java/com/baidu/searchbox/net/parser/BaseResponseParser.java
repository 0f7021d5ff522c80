/*
 * Parses an XML command response with SAX into a CommandList. Elements nest as appcommand, then
 * do, then action and data_set. startElement creates the list, each Command and each DataSet.
 * endElement names the command from the buffered action text, attaches the data set, and appends
 * the finished command to the list. These fields hold the in-progress state, so one instance
 * serves one parse at a time. Subclasses override start/endElement for data elements and defer
 * everything else here.
 */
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
    /**
     * Evaluates to false whatever GLOBAL_DEBUG holds, so every DEBUG-guarded log call in this
     * class is skipped.
     */
    private static final boolean DEBUG = (SearchBox.GLOBAL_DEBUG & false);
    protected CommandList commands;
    protected Command currentCommand;
    protected DataSet currentDataSet;
    // current nesting level in the response document
    protected int state = 0;
    /**
     * Accumulates every characters() chunk, because SAX may split one text node across several
     * calls. Handlers clear it at an element's start tag and read it at the matching end tag.
     */
    protected StringBuilder textBuffer = new StringBuilder();

    /**
     * Returns null when response is null or when parsing throws one of the caught exceptions.
     * Otherwise it returns whatever commands holds after the parse, which only the appcommand
     * start tag sets.
     */
    public CommandList parseResponse(String response) {
        CommandList commandList = null;
        if (response != null) {
            // Encodes the string with the platform default charset before handing the bytes to
            // SAX.
            InputStream byteArrayInputStream = new ByteArrayInputStream(response.getBytes());
            try {
                // Namespace aware, so that the handlers get each element's localName.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(byteArrayInputStream, this);
                // Read only after parse returns normally, since the handler callbacks build the
                // list in this.commands as the document streams through.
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
    public Object parse(Object response) {
        // Casts without checking, so an argument that is not a String throws ClassCastException.
        return parseResponse((String) response);
    }

    protected void logEndElement(String uri, String localName, String qName) {
        if (DEBUG) {
            Log.d("ResponseParser", String.format("endElement(uri=%s, localName=%s, qName=%s)", uri, localName, qName));
        }
    }

    protected void logStartElement(String uri, String localName, String qName, Attributes attributes) {
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.format("startElement(uri=%s, localName=%s, qName=%s)", uri, localName, qName));
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                stringBuilder.append("\t ").append(attributes.getLocalName(i)).append("=").append(attributes.getValue(i));
            }
            Log.d("ResponseParser", stringBuilder.toString());
        }
    }

    protected void logCharacters(char[] ch, int start, int length) {
        if (DEBUG) {
            Log.d("ResponseParser", "characters: " + String.valueOf(ch, start, length));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        logCharacters(ch, start, length);
        this.textBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() {
        if (DEBUG) {
            Log.d("ResponseParser", "endDocument()");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        logEndElement(uri, localName, qName);
        // Closing tags step state back to the enclosing level: 0 outside, 1 inside appcommand, 2
        // inside do.
        if ("appcommand".equals(localName)) {
            this.state = 0;
        } else if ("do".equals(localName)) {
            // The command is appended only when do closes, after its action and data_set children
            // have filled it in.
            this.commands.add(this.currentCommand);
            this.state = 1;
        } else if ("action".equals(localName)) {
            this.state = 2;
            // The name is the buffer's content since the action start tag, trimmed; for example,
            // text of newline, spaces, open, newline becomes open.
            this.currentCommand.setName(this.textBuffer.toString().trim());
        } else if ("data_set".equals(localName)) {
            // Links the data set, whose items subclasses added while inside it, to the enclosing
            // command.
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
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        logStartElement(uri, localName, qName, attributes);
        // Opening tags set state one level deeper: 1 in appcommand, 2 in do, 3 in action and 4 in
        // data_set; subclasses use 5 for data.
        if ("appcommand".equals(localName)) {
            this.state = 1;
            this.commands = new CommandList();
            // The list name is the first attribute by position.
            this.commands.setName(attributes.getValue(0));
        } else if ("do".equals(localName)) {
            this.state = 2;
            this.currentCommand = new Command();
        } else if ("action".equals(localName)) {
            this.state = 3;
            // Drops text left over from earlier siblings, so the action name holds only its own
            // content.
            this.textBuffer.delete(0, this.textBuffer.length());
        } else if ("data_set".equals(localName)) {
            this.state = 4;
            this.currentDataSet = new DataSet();
            // The version is the first attribute by position; SAX returns null for an index out of
            // range, so a data_set with no attributes gets null.
            this.currentDataSet.setVersion(attributes.getValue(0));
        }
    }
}
