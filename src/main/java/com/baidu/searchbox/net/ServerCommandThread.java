/*
 * Background thread that builds a ServerCommandGrabber, registers one handler for each of five
 * action names, then calls fetchServerCommands, all on this thread. Registration has to come first
 * because HandlerCommandRequest reads its handler map both when it builds the form and when it
 * dispatches parsed commands.
 */
package com.baidu.searchbox.net;

import android.content.Context;
import android.os.Process;

public class ServerCommandThread extends Thread {
    private Context context;

    public ServerCommandThread(Context context) {
        super();
        this.context = context;
        this.setName("grabberServerCommand thread");
    }

    private void registerHandlers(final HandlerCommandRequest grabber) {
        // Each name may be registered only once; registering a name again makes registerHandler
        // throw RuntimeException.
        grabber.registerHandler("website_list", new com.baidu.searchbox.websiterecommand.WebsiteDataListener());
        grabber.registerHandler("nearby_info", new com.baidu.searchbox.nearby.NeighbourhoodDataParser());
        grabber.registerHandler("promotion_banner", new com.baidu.searchbox.popularize.PopularizeParser());
        grabber.registerHandler("home_logo", new com.baidu.searchbox.headerbackground.HeaderDataListener());
        grabber.registerHandler("funccode_info", new com.baidu.searchbox.database.FunctionCodeListener());
    }

    @Override
    public void run() {
        // Set the thread to background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        ServerCommandGrabber grabber = null;
        grabber = new ServerCommandGrabber(this.context);
        registerHandlers(grabber);

        grabber.fetchServerCommands();

    }
}
