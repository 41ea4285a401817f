/*
 * Declares an empty final class with no fields or methods.
 */
package com.sydero.account;

public final class AccountHelper {
}
