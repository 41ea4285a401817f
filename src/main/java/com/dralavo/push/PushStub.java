/*
 * Empty final class with no fields or methods.
 */
package com.dralavo.push;

public final class PushStub {
}
