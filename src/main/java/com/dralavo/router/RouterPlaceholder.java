package com.dralavo.router;

/**
 * 占位类
 *
 */
public final class RouterPlaceholder {

}
