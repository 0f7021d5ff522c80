package com.baidu.searchbox.net.parser;

import org.xml.sax.Attributes;

public class ActionCueParser extends BaseResponseParser {
    protected ActionCue cue;

    @Override
    public void endElement(String str, String str2, String str3) {
        if ("data".equals(str2)) {
            logEndElement(str, str2, str3);
            this.state = 4;
            this.cue.setText(this.textBuffer.toString().trim());
            this.currentDataSet.getDataItems().add(this.cue);
            return;
        }
        super.endElement(str, str2, str3);
    }

    @Override
    public void startElement(String str, String str2, String str3, Attributes attributes) {
        if ("data".equals(str2)) {
            logStartElement(str, str2, str3, attributes);
            this.state = 5;
            this.textBuffer.delete(0, this.textBuffer.length());
            this.cue = new ActionCue();
            this.cue.setName(attributes.getValue(0));
            return;
        }
        super.startElement(str, str2, str3, attributes);
    }
}
