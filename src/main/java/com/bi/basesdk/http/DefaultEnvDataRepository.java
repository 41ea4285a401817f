/*
 * Repository base that always resolves its host through HostConfig.getDefaultEnv(); getEnvHost is
 * final, so subclasses cannot choose another environment.
 */
package com.bi.basesdk.http;

/**
 * 使用默认的环境配置的BaseDataRepository
 * @param <T> api Type
 */
public abstract class DefaultEnvDataRepository<T> extends BaseDataRepository<T> {

    public DefaultEnvDataRepository(){
        this(true);
    }

    public DefaultEnvDataRepository(boolean listenEnv) {
        super(listenEnv);
    }

    @Override
    protected final EnvHost getEnvHost() {
        return HostConfig.getDefaultEnv();
    }
}
