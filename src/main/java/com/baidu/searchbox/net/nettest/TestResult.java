/*
 * Plain holder for one speed test measurement, with package-private fields and no checks. The
 * three timing fields are short, so they hold at most 32767, while spendTime is a long.
 */
package com.baidu.searchbox.net.nettest;

/**
 * JavaBean-测速结果.
 */
class TestResult {
    /** 执行测速的链接*/
    String url;
    /** DNS耗时*/
    short dnsSpend;
    /** 建立连接耗时(Connect时间)*/
    short buildConSpend; 
    /** 第一个包耗时*/
    short firstPacketSpend; 
    /** 下载的数据长度*/
    int length;
    /** 下载总时间(Total时间)*/
    long spendTime; 
    /** Response Code*/
    short returnCode;
    /** Head中的Host字段*/
    String headHost;
    /** Head中的UA字段*/
    String headUserAgent;
    /** host对应的真实IP*/
    String conIp; 
    
    /**
     * Log labels differ from some field names: length prints as len, headUserAgent as headUA and
     * conIp as con_ip.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TestRes [");
        sb.append("url=").append(url);
        sb.append(", dnsSpend=").append(dnsSpend);
        sb.append(", buildConSpend=").append(buildConSpend);
        sb.append(", firstPacketSpend=").append(firstPacketSpend);
        sb.append(", len=").append(length);
        sb.append(", spendTime=").append(spendTime);
        sb.append(", returnCode=").append(returnCode);
        sb.append(", headHost=").append(headHost);
        sb.append(", headUA=").append(headUserAgent);
        sb.append(", con_ip=").append(conIp);
        sb.append("]");
        return sb.toString();
    }
}
