/*
 * Empty final class that declares no constants or members.
 */
package com.dorvarex.callme.framework_sdk;

public final class SdkConstants {
}
