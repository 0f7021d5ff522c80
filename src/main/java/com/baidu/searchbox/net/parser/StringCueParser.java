/*
 * Turns each data element inside a data_set into a StringCue. startElement creates the cue and
 * clears the text buffer, and endElement stores the collected text and adds the cue to the current
 * data set. Every other element is handled by the base class.
 */
package com.baidu.searchbox.net.parser;

import org.xml.sax.Attributes;

public class StringCueParser extends BaseResponseParser {
    protected StringCue cue;

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("data".equals(localName)) {
            logEndElement(uri, localName, qName);
            this.state = 4;
            this.cue.setText(this.textBuffer.toString().trim());
            this.currentDataSet.getDataItems().add(this.cue);
            return;
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("data".equals(localName)) {
            logStartElement(uri, localName, qName, attributes);
            this.state = 5;
            this.textBuffer.delete(0, this.textBuffer.length());
            this.cue = new StringCue();
            // The name is the first attribute by position, whatever that attribute is called.
            this.cue.setName(attributes.getValue(0));
            return;
        }
        super.startElement(uri, localName, qName, attributes);
    }
}
