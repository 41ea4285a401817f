package com.duowan.minivideo.data.core;

import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.Serializable;

public interface IVideoCacheManager {
    public static final float DEFAULT_MAX_FACTOR = 0.2f;

    /**
     * Entries are looked up by url, the same value VideoCacheEntry.getUrl returns.
     */
    public VideoCacheEntry getCacheEntry(String url);

    /**
     * cache Video.
     */
    public void cacheVideo(String url, long contentLength, int duration, byte[] file);

    /**
     * remove the cached video if caching did not finish.
     */
    public void removeCacheVideoIfNotCacheFinished(String url);

    /**
     * check whether pCache is valid
     */
    public boolean isVideoCacheEntryValid(VideoCacheEntry pCache);

    public void putCacheEntry(VideoCacheEntry pEntry);

    /** remove the cache entry */
    public void removeCacheEntry(String url);

    /**
     * video cache entry structor
     */
    public static class VideoCacheEntry implements Serializable {
        /**
         * All three values are required. A null or blank url, cache path or checksum, as judged by
         * BlankUtil, throws IllegalArgumentException after the fields are assigned.
         */
        public VideoCacheEntry(String id, String cachePath, String checksum) {
            mUrl = id;
            mCachePath = cachePath;
            mChecksum = checksum;
            if (BlankUtil.isBlank(mUrl) || BlankUtil.isBlank(mCachePath) || BlankUtil.isBlank(mChecksum)) {
                throw new IllegalArgumentException("url or cachePaht or checksum can not be null");
            }
        }

        /**
         * get the video url  which is the key of vedio cache.
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * get the cached video file path.
         */
        public String getCachePath() {
            return mCachePath;
        }

        /**
         * get the checksum of the video file.
         */
        public String getChecksum() {
            return mChecksum;
        }

        public String mUrl;
        public String mCachePath;
        public String mChecksum;

        /**
         * Returns false whenever File.delete fails, including when the file no longer exists.
         */
        public boolean deleteCacheFile() {
            File file = new File(mCachePath);
            return file.delete();
        }

        /**
         * A missing file reports 0, the same as an empty file, so the size alone can't tell the
         * two apart.
         */
        public long getCacheFileSize() {
            File file = new File(mCachePath);
            if (!file.exists()) {
                return 0;
            }
            return file.length();
        }
    }
}
