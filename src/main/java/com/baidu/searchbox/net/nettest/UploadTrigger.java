/*
 * Each execute builds a fresh NetTestUploader from the manager's context and uploads on the
 * calling thread.
 */
package com.baidu.searchbox.net.nettest;

class UploadTrigger implements SpeedTestTrigger {

    final NetTestManager manager;

    UploadTrigger(NetTestManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute() {
        new NetTestUploader(manager.context).upload();
    }
}
