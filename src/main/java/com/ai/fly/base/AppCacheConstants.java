/*
 * Interface that declares no constants or methods, so implementing it adds nothing.
 */
package com.ai.fly.base;

public interface AppCacheConstants {
}
