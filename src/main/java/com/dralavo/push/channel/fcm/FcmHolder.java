/*
 * Declares an empty final class with no fields or methods.
 */
package com.dralavo.push.channel.fcm;

public final class FcmHolder {
}
