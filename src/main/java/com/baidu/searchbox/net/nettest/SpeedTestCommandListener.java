/*
 * Receives the parsed speed test command from the fetcher's request.
 */
package com.baidu.searchbox.net.nettest;

interface SpeedTestCommandListener {

    /**
     * SpeedTestCommand received callback
     */
    void onCommandReceived(SpeedTestCommand command);

}
