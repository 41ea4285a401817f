package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.yy.mobile.util.log.MLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's local videos (drafts, exports, uploads) as the publish flow reads and writes them:
 * the videos of this run, in front of the local-video store that the drafts share.
 */
public class PhotoDataManager {
    private static final PhotoDataManager INSTANCE = new PhotoDataManager();
    private final Map<Long, LocalVideo> videos = new ConcurrentHashMap<>();

    public static PhotoDataManager getInstance() {
        return INSTANCE;
    }

    private LocalVideoAccessor store() {
        return LocalVideoAccessor.getInstance();
    }

    public LocalVideo getVideo(long id) {
        LocalVideo video = videos.get(id);
        return video != null ? video : store().getById(id);
    }

    /** Writes the video and its record, edit and expose parts back to the store. */
    public void update(LocalVideo video) {
        if (video == null) {
            return;
        }
        videos.put(video.id, video);
        try {
            store().save(video);
        } catch (RuntimeException e) {
            MLog.error("PhotoDataManager", "video %d not stored: %s", video.id, e.getMessage());
        }
    }

    /** Keeps a video that was saved to the phone. */
    public void saveLocalVideo(LocalVideo video) {
        update(video);
    }

    /** The uploaded video that the server knows by resId, or null. */
    public LocalVideo getVideoByResId(long resId) {
        for (LocalVideo video : videos.values()) {
            if (video.resId == resId) {
                return video;
            }
        }
        List<LocalVideo> all = store().getAllLocalVideos();
        if (all != null) {
            for (LocalVideo video : all) {
                if (video.resId == resId) {
                    return video;
                }
            }
        }
        return null;
    }
}
