/*
 * Has no members; the private constructor keeps the class from being instantiated.
 */
package com.baidu.searchbox.video;

public final class PlayerUtils {
    private PlayerUtils() {
    }
}
