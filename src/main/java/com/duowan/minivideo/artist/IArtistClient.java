/*
 * Declares no methods of its own beyond those it inherits from ICoreClient.
 */
package com.duowan.minivideo.artist;

import com.duowan.basesdk.core.ICoreClient;

public interface IArtistClient extends ICoreClient {

}
