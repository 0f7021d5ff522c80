/*
 * Parser hook that passes each action's data to the handler registered under that action name in
 * the owning request's handlers map.
 */
package com.baidu.searchbox.net;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class DataCommandParser extends CommandParser {
    final HandlerCommandRequest dispatcher;

    DataCommandParser(final HandlerCommandRequest dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    protected CommandResult parseData(final XmlPullParser parser, final String actionName)
            throws IOException, XmlPullParserException {
        CommandResult data = null;
        final CommandHandler handler = (CommandHandler) this.dispatcher.handlers.get(actionName);
        // When no handler is registered for actionName, this returns null without advancing the
        // parser.
        if (handler != null) {
            data = handler.parse(this.dispatcher.context, actionName, parser);
        }

        return data;
    }
}
