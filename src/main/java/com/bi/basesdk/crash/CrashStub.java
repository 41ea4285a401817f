/*
 * Declares an empty class with no fields or methods.
 */
package com.bi.basesdk.crash;

public class CrashStub {

}
