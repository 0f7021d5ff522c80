/*
 * Holds a parsed speed test command: a test count capped at two and a raw list of targets.
 */
package com.baidu.searchbox.net.nettest;

import java.util.ArrayList;

class SpeedTestCommand {

    private int testTimes;
    private ArrayList targetInfos;

    public int getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(int testTimes) {
        // So 5 is stored as 2; zero and negatives pass through unchanged.
        if (testTimes > 2) {
            testTimes = 2;
        }
        this.testTimes = testTimes;
    }

    public void setTargetInfos(ArrayList infos) {
        this.targetInfos = infos;
    }

    public ArrayList getTargetInfos() {
        return targetInfos;
    }

    @Override
    public String toString() {
        return "Command [testTimes=" + this.testTimes + ", targetInfos=" + this.targetInfos
                + "]";
    }

}
