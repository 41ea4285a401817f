package com.duowan.basesdk.core;

/**
 * A listener of a core service's results; each core names its own client interface on top.
 */
public interface ICoreClient {
}
