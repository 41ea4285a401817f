/*
 * Holds one public, mutable text string that the constructor sets.
 */
package com.ai.fly.commopt.bean;

public class CommOptBean {
    public String text;

    public CommOptBean(String text) {
        this.text = text;
    }
}
