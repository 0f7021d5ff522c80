/*
 * Plain holder for network details gathered before a test, with package-private fields set
 * directly and no checks. toString prints the fields under the label TestInfo, e.g. TestInfo
 * [time=0, netType=null, ...].
 */
package com.baidu.searchbox.net.nettest;

/**
 * JavaBean-测试前所收集的一些网络信息.
 */
class NetInfo {
    /** 测试时的时间戳*/
    long time;
    /** 测试时的网络类型*/
    String netType; 
    /** 测试发起方的位置信息*/
    String location; 
    /** 测试发起方的IP*/
    String ip; 
    /** 测试发起方的DNS*/
    String dns; 
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TestInfo [");
        sb.append("time=").append(time);
        sb.append(", netType=").append(netType);
        sb.append(", location=").append(location);
        sb.append(", ip=").append(ip);
        sb.append(", dns=").append(dns);
        sb.append("]");
        return sb.toString();
    }
}
