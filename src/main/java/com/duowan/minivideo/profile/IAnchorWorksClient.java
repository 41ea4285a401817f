/*
 * Callbacks delivering one uid's AnchorWork list with an error code, or a no-data signal.
 */
package com.duowan.minivideo.profile;

import com.duowan.basesdk.core.ICoreClient;

import java.util.List;

public interface IAnchorWorksClient extends ICoreClient {
    void onGetAnchorWorks(long uid, List<AnchorWork> anchorWorkList, int errorCode);
    void onGetNoData(long uid);
}
