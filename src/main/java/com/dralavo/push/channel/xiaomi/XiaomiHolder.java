/*
 * Declares an empty final class, holding no fields or methods.
 */
package com.dralavo.push.channel.xiaomi;

public final class XiaomiHolder {
}
