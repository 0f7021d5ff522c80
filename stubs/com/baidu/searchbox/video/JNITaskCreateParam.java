/*
 * Stand-in for the P2P engine binding's task parameters (com.baidu.searchbox.video.JNITaskCreateParam,
 * the Java side of a native P2P library that can't be had here). JNIP2P.create fills the handle.
 */
package com.baidu.searchbox.video;

public class JNITaskCreateParam {
    private String url;
    private int flag;
    private String fileName;
    long handle;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getHandle() {
        return handle;
    }
}
