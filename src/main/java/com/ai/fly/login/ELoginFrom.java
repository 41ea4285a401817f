/*
 * Empty marker interface with no members.
 */
package com.ai.fly.login;

public interface ELoginFrom {
}
