package com.duowan.baseapi.core;

/**
 * A core of the app, found through the service locator.
 */
public interface IBaseCore {
}
