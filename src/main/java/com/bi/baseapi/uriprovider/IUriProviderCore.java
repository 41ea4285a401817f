package com.bi.baseapi.uriprovider;

/**
 * Switches the modules' endpoint URLs to an environment (service registered through ServiceAxis).
 */
public interface IUriProviderCore {
    void uriProviderInit(Env env);
}
