/*
 * Turns each data element of a data_set into a Cue or a TiebaCue, chosen by the element's name
 * attribute, and leaves other elements to the base parser. startElement builds the cue from the
 * attributes, and endElement adds it, with its trimmed text, to the current data set.
 */
package com.baidu.searchbox.net.parser;

import org.xml.sax.Attributes;

public class CueParser extends BaseResponseParser {
	private Cue cue;
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("data".equals(localName)) {
			logEndElement(uri, localName, qName);
			
			state = 4;
			// cue is null after a start tag that failed to parse, so that data element is dropped
			// instead of added.
			if (cue != null) {
				cue.setContent(textBuffer.toString().trim());
				currentDataSet.getDataItems().add(cue);
			}
		} else {
			super.endElement(uri, localName, qName);
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if ("data".equals(localName)) {
			logStartElement(uri, localName, qName, attributes);
			
			state = 5;
			textBuffer.delete(0, textBuffer.length());
			try {
				// valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException when the name attribute is missing; both are caught below.
				CueParser$CueType cueType = CueParser$CueType.valueOf(attributes.getValue("name"));
				if (cueType == CueParser$CueType.tieba) {
					// tieba cues count replies and mentions separately
					cue = new TiebaCue();
					int replyCount = Integer.parseInt(attributes.getValue("reply"));
					int atmeCount = Integer.parseInt(attributes.getValue("atme"));
					((TiebaCue) cue).setReplyCount(replyCount);
					((TiebaCue) cue).setAtmeCount(atmeCount);
					// For example, reply=3 and atme=2 give a number of 5.
					cue.setNumber(replyCount + atmeCount);
				} else {
					cue = new Cue();
					cue.setNumber(Integer.parseInt(attributes.getValue("number")));
				}
			
				cue.setType(cueType);
			} catch (IllegalArgumentException e) {
				// Resetting cue keeps a cue from an earlier data element from being added a second
				// time when this element closes.
				cue = null;
			} catch (NullPointerException e) {
				cue = null;
			}
		} else {
			super.startElement(uri, localName, qName, attributes);
		}
		
	}
}
