/*
 * CPU architectures detected by VideoConfig.getCpuType; UNKNOWN_TYPE means no match found.
 */
package com.baidu.searchbox.video;

public enum CPU_TYPE {
    UNKNOWN_TYPE,
    ARMV5,
    ARMV6,
    ARMV7_NEON,
    ARMV7_VFP
}
