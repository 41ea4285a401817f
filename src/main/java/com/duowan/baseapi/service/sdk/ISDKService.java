/*
 * Declares the SDK service contract, adding no methods to ILifecycleService.
 */
package com.duowan.baseapi.service.sdk;

import com.duowan.baseapi.service.ILifecycleService;

public interface ISDKService extends ILifecycleService {

}
