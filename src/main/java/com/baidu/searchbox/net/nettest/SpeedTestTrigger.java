/*
 * Declares a single execute action taking no arguments and returning nothing.
 */
package com.baidu.searchbox.net.nettest;

interface SpeedTestTrigger {

    public void execute();
}
