/*
 * Name/value pair for form bodies whose value may be any object. getValue and toString both use
 * the value's toString, so new HttpParam("q", 5) yields "5" and "q=5", with no URL encoding in
 * toString.
 */
package com.baidu.searchbox.net.api;

import org.apache.http.NameValuePair;

public final class HttpParam implements NameValuePair {
    public final String name; 
    public final Object value;
    
    public HttpParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value.toString();
    }

    @Override
    public String toString() {
        return new StringBuilder(name).append("=").append(value.toString()).toString();
    }
}
