// Stand-in for the ymr video SDK (com.zalsaza, not served): asks the app for extra data of each sample.
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface IMediaInfoRequireListener {
    void onRequireMediaInfo(MediaSampleExtraInfo info);

    void onRequireMediaInfo(MediaSampleExtraInfo info, long pos);
}
