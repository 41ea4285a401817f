/*
 * Final class with no fields or methods; it holds no configuration.
 */
package com.ai.fly.utils.imageloader;

public final class ImageLoaderConfig {
}
