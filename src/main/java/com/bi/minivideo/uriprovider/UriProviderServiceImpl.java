/*
 * Annotated to register as the IUriProviderCore implementation. On init it logs the environment at
 * error level, then passes it to UriProvider.initEnv.
 */
package com.bi.minivideo.uriprovider;

import android.util.Log;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.bi.minivideo.h.UriProvider;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IUriProviderCore.class)
public class UriProviderServiceImpl implements IUriProviderCore {
    @Override
    public void uriProviderInit(Env env) {
        Log.e("UriProviderCoreImp","uriProviderInit env="+env);
        UriProvider.initEnv(env);
    }
}
