package com.duowan.minivideo.data.core;

import com.duowan.basesdk.core.ICoreClient;

/**
 * Favor tiny video client interface.
 */

public interface IFavorTinyVideoClient extends ICoreClient {
}
