/*
 * Mutable holder for one string value, which is null until assigned.
 */
package com.ai.fly.session;

public class ValueHolder {
    public String value;
}
