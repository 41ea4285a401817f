/*
 * Final class with an empty body; it declares no constants or methods.
 */
package com.ai.fly.base;

public final class BaseConstants {

}
