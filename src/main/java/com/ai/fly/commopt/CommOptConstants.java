/*
 * Empty holder class with no constants declared.
 */
package com.ai.fly.commopt;

public final class CommOptConstants {
}
