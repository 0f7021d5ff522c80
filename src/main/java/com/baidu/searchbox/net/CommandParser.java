/*
 * Parses an XML command response into a list of Command objects, which callers read back through
 * getCommands after parse returns. parse walks the whole document and records the time attribute
 * of the appcommand element. It hands each do element to parseCommand, which takes the action text
 * as the command name and passes any data_set to parseDataSet. Each data element inside is decoded
 * by the subclass through parseData, together with the current command name. All the loops share
 * one pull parser: each nested method returns while the parser sits on its own closing tag, so the
 * caller's next() resumes just after it.
 */
package com.baidu.searchbox.net;

import android.util.Log;
import android.util.Xml;

import com.baidu.searchbox.SearchBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CommandParser {
	private static final boolean debugEnabled = true & SearchBox.DEBUG;
	private static final String logTag = CommandParser.class.getSimpleName();

	/**
	 * Null until parse reaches the start of a document, and each parse call replaces it with a new
	 * list.
	 */
	private ArrayList commands;

	protected String time;

	private void parseCommand(Command command, XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if (tag.equalsIgnoreCase("action")) {
					command.setName(parser.nextText());
				} else if (tag.equalsIgnoreCase("data_set")) {
					DataSet dataSet = new DataSet();
					command.setDataSet(dataSet);
					// The name is read here, so the action element must come before data_set for
					// parseData to receive it.
					parseDataSet(dataSet, parser, command.getName());
				}
				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();
				if (tag.equalsIgnoreCase("do")) {
					if (debugEnabled) {
						Log.d(logTag, "parseCommandData success.");
					}
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}

	private void parseDataSet(DataSet dataSet, XmlPullParser parser,
			String commandName) throws IOException, XmlPullParserException {
		// Read while the parser still sits on the data_set start tag, and null when the attribute
		// is absent.
		dataSet.setVersion(parser.getAttributeValue(null, "version"));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String startTagName = parser.getName();
				if (startTagName.equalsIgnoreCase("data")) {
					CommandResult data = parseData(parser, commandName);
					dataSet.getDataItems().add(data);
				}
				break;
			case XmlPullParser.END_TAG:
				String endTagName = parser.getName();
				if (endTagName.equalsIgnoreCase("data_set")) {
					if (debugEnabled) {
						Log.d(logTag, "parseDataSet success.");
					}
					return;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}

	protected abstract CommandResult parseData(XmlPullParser parser,
			String commandName) throws IOException, XmlPullParserException;

	public ArrayList getCommands() {
		return this.commands;
	}

	public void parse(InputStream in) throws IOException,
			XmlPullParserException {
		// In debug builds the whole stream is copied into memory and logged. Parsing then runs on
		// a copy of those bytes, because the original stream has already been read to its end.
		if (debugEnabled) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = in.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, len);
			}
			String tmp = new String(out.toByteArray());
			Log.e(logTag, "xxx---" + tmp);
			in = new ByteArrayInputStream(out.toByteArray());
		}

		// 创建xmlPull解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置解析xml编码
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				if (debugEnabled) {
					Log.d(logTag, "parse start");
				}
				// 步骤1：初始化命令列表
				commands = new ArrayList();
				break;

			case XmlPullParser.START_TAG:
				// 步骤2：解析命令
				String tag = parser.getName();
				if (tag.equalsIgnoreCase("do")) {
					// 解析每条命令Command
					Command command = new Command();
					parseCommand(command, parser);
					commands.add(command);
				} else if (tag.equalsIgnoreCase("appcommand")) {
					// 解析时间
					time = parser.getAttributeValue(null, "time");
				}
				break;

			case XmlPullParser.END_TAG:
				tag = parser.getName();
				if (tag.equalsIgnoreCase("appcommand")) {
					if (debugEnabled) {
						Log.d(logTag, "parse end");
					}
				}
			}
			eventType = parser.next();
		}
		in.close();
	}
}
