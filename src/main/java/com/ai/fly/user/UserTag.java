/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.ai.fly.user;

public final class UserTag {
}
