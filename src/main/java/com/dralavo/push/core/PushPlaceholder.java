package com.dralavo.push.core;

/**
 * 占位类
 *
 */
public final class PushPlaceholder {

}
