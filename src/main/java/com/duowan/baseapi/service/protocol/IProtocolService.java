/*
 * Declares the protocol service contract; it adds nothing to ILifecycleService.
 */
package com.duowan.baseapi.service.protocol;

import com.duowan.baseapi.service.ILifecycleService;

public interface IProtocolService extends ILifecycleService {
    // 目前可以先弄一个空的协议服务
}
