/*
 * Declares an empty final class that has no fields or methods.
 */
package com.dralavo.push.channel.huawei;

public final class HuaweiHolder {
}
