/*
 * Declares no members, so it carries no state or behaviour.
 */
package com.bi.baseapi.user;

public class UserHolder {
}
