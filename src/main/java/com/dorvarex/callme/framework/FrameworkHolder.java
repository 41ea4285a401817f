/*
 * Empty holder class with no members.
 */
package com.dorvarex.callme.framework;

public final class FrameworkHolder {
}
