/*
 * Empty class with no members beyond the implicit constructor.
 */
package com.bi.minivideo.constant;

public class SmallVideoConstants {
}
