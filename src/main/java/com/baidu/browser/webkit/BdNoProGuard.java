package com.baidu.browser.webkit;

/**
 * Marks classes whose names must survive obfuscation, because the engine looks them up by name.
 */
public interface BdNoProGuard {
}
