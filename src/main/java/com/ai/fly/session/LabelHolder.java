/*
 * Mutable holder for one label string, which is null until assigned.
 */
package com.ai.fly.session;

public class LabelHolder {
    public String label;
}
