/*
 * Declares an interface that has no constants and no methods yet.
 */
package com.ai.fly.commopt.bean;

public interface CommOptConst {
}
