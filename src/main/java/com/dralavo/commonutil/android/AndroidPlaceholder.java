package com.dralavo.commonutil.android;

/**
 * 占位
 */
public class AndroidPlaceholder {
}
