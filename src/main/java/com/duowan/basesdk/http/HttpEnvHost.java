package com.duowan.basesdk.http;

/**
 * The host setting of a repository that speaks plain HTTP.
 */
public interface HttpEnvHost extends EnvHost {
}
