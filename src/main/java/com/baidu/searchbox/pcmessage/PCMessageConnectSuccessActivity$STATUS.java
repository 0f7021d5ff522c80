/*
 * Connection states that PCMessageConnectSuccessActivity keeps in its status field, starting at
 * NONE.
 */
package com.baidu.searchbox.pcmessage;

enum PCMessageConnectSuccessActivity$STATUS {
    SUCCESS,
    NET_DISCONNECT,
    FUNCTION_DISCONNECT,
    NONE
}
