/*
 * Empty public class with no fields or methods; instances carry no data.
 */
package com.ai.fly.base.login;

public class LoginMarker {
}
