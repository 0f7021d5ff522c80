/*
 * Turns the response string into an object; returning null marks the request as failed.
 */
package com.baidu.searchbox.net.api;

public interface ResultParser {
    Object parse(Object response);
}
