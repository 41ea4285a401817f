/*
 * Empty interface declaring no constants or methods at all.
 */
package com.bi.minivideo.constant;

public interface SmallVideoConst {
}
