// Stand-in for the ymr video SDK's segmentation switch (com.zalsaza.api.common.i, an obfuscated name):
// keeps whether matting runs on the CPU.
package com.zalsaza.api.common;

public class i {
    private static volatile boolean cpuMatting;

    public static void gq(boolean useCpu) {
        cpuMatting = useCpu;
    }
}
