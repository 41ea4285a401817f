package com.yy.framework.basic;

/** A page that learns when it comes into view and when it leaves it. */
public interface VisibilityListener {
}
