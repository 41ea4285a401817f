/*
 * Empty public class with no members; it holds no state or behaviour.
 */
package com.ai.fly;

public class EmptyHolder {
}
