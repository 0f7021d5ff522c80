/*
 * Entry point for a fetched speed test command. A null command is logged and ignored, and each
 * other command gets its own CommandHandler bound to the manager's context and save listener.
 */
package com.baidu.searchbox.net.nettest;

import android.util.Log;

/**
 * 收到测速指令后，交给CommandHandler执行，测速结果由saveListener保存。
 */
class CommandReceiver implements SpeedTestCommandListener {

    final NetTestManager manager;

    CommandReceiver(NetTestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCommandReceived(SpeedTestCommand command) {
        if (command == null) {
            Log.e(NetTestManager.TAG, "onCommandReceived, param error");
            return;
        }
        
        if (NetTestManager.DEBUG) Log.d(NetTestManager.TAG, command.toString());
        
        CommandHandler handler = new CommandHandler(manager.context);
        handler.setSaveListener(manager.saveListener);
        handler.handle(command);
    }
}
