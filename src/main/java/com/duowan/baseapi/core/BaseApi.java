package com.duowan.baseapi.core;

/**
 * Base of the app's APIs that the darts registry hands out (ServiceLocator.getService).
 */
public abstract class BaseApi {
}
