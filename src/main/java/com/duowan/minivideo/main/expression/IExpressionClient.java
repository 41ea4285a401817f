/*
 * Marker interface extending ICoreClient that declares no methods of its own.
 */
package com.duowan.minivideo.main.expression;

import com.duowan.basesdk.core.ICoreClient;

public interface IExpressionClient extends ICoreClient {
}
