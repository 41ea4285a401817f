/*
 * Marker interface extending ICoreClient; it adds no methods.
 */
package com.duowan.minivideo.profile;

import com.duowan.basesdk.core.ICoreClient;

public interface IProfileClient extends ICoreClient {
}
