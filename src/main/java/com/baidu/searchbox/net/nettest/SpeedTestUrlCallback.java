/*
 * Declares a callback that accepts a single string result.
 */
package com.baidu.searchbox.net.nettest;

interface SpeedTestUrlCallback {

    void accept(String result);
}
