/*
 * Interface that declares no constants or methods.
 */
package com.ai.fly.video;

public interface ARouterPaths {
}
