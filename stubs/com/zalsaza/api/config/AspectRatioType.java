// Stand-in for the com.zalsaza media SDK (not served): the preview aspect ratios.
package com.zalsaza.api.config;

public enum AspectRatioType {
    ASPECT_RATIO_16_9, ASPECT_RATIO_4_3, ASPECT_RATIO_1_1, ASPECT_RATIO_OTHER
}
