/*
 * Writes downloaded media chunks into a cache file at their byte offsets and tracks the arrived
 * byte ranges as a sorted, merged list of BufferZone intervals. handleMessage code 1 opens or
 * creates the file for a URL, and code 2 writes a chunk. When the intervals merge into one zone
 * from 0 to the media size, the URL's last path component is stored as true in shared preferences
 * and the player callback gets message 5101. setCacheSizeInByte has to come before code 1, since
 * createBufferFile opens the file only when that size is within the manager's limit. quit saves
 * the partial interval list if the download did not finish, then releases the file.
 */
package com.yy.transvod.transvod;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.utils.FileCheckUtil;
import com.yy.transvod.utils.TLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheWriter {
    private static final String TAG = CacheWriter.class.getSimpleName();

    private CacheManager mCacheManager = null;

    private String  mMediaUrl = null;

    private Context mContext = null;

    /**
     * The expected total media size, set through setCacheSizeInByte; at 0, completion can never be
     * detected.
     */
    public long mMediaSizeInByte = 0;
    /**
     * The sum of all chunk lengths received, counting overlaps and failed writes; it is only
     * logged.
     */
    private long mCacheSizeInByte = 0;

    private RandomAccessFile mBufferFile = null;

    /**
     * Once set, code 2 chunks are ignored until code 1 opens a file again.
     */
    private boolean mCompleteFlag = false;
    /**
     * Reset before each write; when randomSaveFile sets it, the chunk's range is not recorded, so
     * failed bytes never count toward completion.
     */
    private boolean mWriteFailed = false;
    /**
     * Kept sorted and merged by isFileCacheComplete; addBufferZone appends without merging.
     */
    private List<BufferZone> mBufferZoneList = new ArrayList<BufferZone>();

    /**
     * Starts empty, so notifyDownloadCompleted does nothing until setVodPlayerCallback supplies a
     * reference.
     */
    private WeakReference<IVodPlayer.Callback> mVodPlayerCallbackRef = new WeakReference<IVodPlayer.Callback>(null);

    public CacheWriter(CacheManager cacheManager, Context context) {
        mContext = context;
        mCacheManager = cacheManager;
    }

    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                // Completion is reset before opening, so a new download is not skipped because an
                // earlier one finished.
                synchronized (this) {
                    mCompleteFlag = false;
                    createBufferFile((String) message.obj);
                }
                break;

            case 2:
                if (!mCompleteFlag) {
                    Bundle bundle = message.getData();

                    long offset = bundle.getLong("pos");
                    byte[] data = bundle.getByteArray("data");

                    synchronized (this) {
                        mCacheSizeInByte += data.length;
                        mWriteFailed = false;
                        randomSaveFile(data, offset);

                        if (!mWriteFailed && isFileCacheComplete(offset, offset + data.length)) {
                            updateCacheMap();

                            notifyDownloadCompleted();

                            mCompleteFlag = true;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    public void clearZoneList() {
        synchronized (this) {
            mBufferZoneList.clear();
        }
    }

    public void addBufferZone(BufferZone zone) {
        synchronized (this) {
            mBufferZoneList.add(zone);
        }
    }

    /**
     * Returns new BufferZone objects, so callers cannot change the zones that this writer merges
     * in place.
     */
    public List<BufferZone> copyZoneList() {
        List<BufferZone> result = new ArrayList<BufferZone>();

        synchronized (this) {
            for (BufferZone zone : mBufferZoneList) {
                result.add(new BufferZone(zone.mStart, zone.mEnd));
            }
        }

        return result;
    }

    private void updateCacheMap() {
        if (mMediaUrl != null) {
            String key = FileCheckUtil.getLastPathComponent(mMediaUrl);
            String map = VodConfig.getInstance().getCacheMap();

            // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, and its result is only
            // logged.
            SharedPreferences preferences = mContext.getSharedPreferences(map, 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key, true);

            boolean result = edit.commit();

            String file = CacheManager.getCacheFilePathByURL(mMediaUrl);
            TLog.info(this, String.format("succeed to save cache file. result:%s\nmMediaSizeInByte:%d, %s\nmCacheSizeInByte:%d, %s\n",
                    result ? "true" : "false",
                    mMediaSizeInByte,
                    mMediaUrl,
                    mCacheSizeInByte,
                    file));
        }
    }

    private void notifyDownloadCompleted() {
        IVodPlayer.Callback callback = mVodPlayerCallbackRef.get();
        String url = mMediaUrl;

        if (callback != null && url != null) {
            callback.handleMessage(Message.obtain(null, 5101, new String(url)));
        }
    }

    public void setCacheSizeInByte(long total) {
        mMediaSizeInByte = total;
    }

    public void createBufferFile(String mediaUrl) {
        // If the expected size exceeds the manager's limit, no file is opened, and randomSaveFile
        // then logs and drops every chunk.
        if (mMediaSizeInByte <= mCacheManager.getMaxCacheLength()) {
            mMediaUrl = mediaUrl;
            String file = CacheManager.getCacheFilePathByURL(mMediaUrl);

            final File cacheFile = new File(file);

            try {
                // Only a missing file triggers deleteFilesAndIndex(2) and creation; an existing
                // file is reopened with its contents kept, so earlier ranges stay valid.
                if (null != cacheFile && !cacheFile.exists()) {
                    mCacheManager.deleteFilesAndIndex(2);

                    cacheFile.getParentFile().mkdirs();
                    cacheFile.createNewFile();

                    TLog.info(this, String.format("create cache file. size:%d, \nurl:%s\ncache:%s", mMediaSizeInByte, mMediaUrl, file));
                }

                mBufferFile =  new RandomAccessFile(cacheFile, "rw");
            } catch (IOException e) {
                TLog.error(this, "file.createNewFile() failed. " + e.getMessage() + ". " + file);
                e.printStackTrace();
            }
        }
    }

    private void randomSaveFile(byte[] data, long offset) {
        try {
            if(mBufferFile == null) {
                TLog.error(this, "video cache mBufferFile is null,randomSaveFile exit.");
                return;
            }

            // If the size is over the limit, the file is closed and deleted and the handle is
            // nulled, so later chunks stop at the null check.
            if (mMediaSizeInByte > mCacheManager.getMaxCacheLength() && mBufferFile != null) {
                mBufferFile.close();
                mCacheManager.deleteFilesAndIndex(1);

                mBufferFile = null;
            }else if(mBufferFile != null){
                // Seeking first places out-of-order chunks at their own offsets; writing past the
                // end extends the file.
                mBufferFile.seek(offset);
                mBufferFile.write(data);
            }
        } catch (FileNotFoundException e1) {
            mWriteFailed = true;
            TLog.error(this, "video cache FileNotFoundException,randomSaveFile exit.");
        } catch (IOException e) {
            mWriteFailed = true;
            TLog.error(this, "video cache IOException,randomSaveFile exit.");
        }
    }

    /////////////////////////////////////////
    // public methods

    public void setVodPlayerCallback(WeakReference<IVodPlayer.Callback> callbackWeakReference) {
        mVodPlayerCallbackRef = callbackWeakReference;
    }

    public void quit() {
        TLog.info(this, "enter.");

        synchronized (this) {
            // Partial progress is saved only for an unfinished download with a known URL, a known
            // size and at least one zone.
            if (!mCompleteFlag && mMediaUrl !=null && mMediaSizeInByte > 0 && mBufferZoneList.size() > 0) {
                CacheDataInfoManager.getInstance().saveCacheDataInfo(mBufferZoneList, mMediaSizeInByte, FileCheckUtil.getLastPathComponent(mMediaUrl));

                TLog.info(this, "save not complete cache.");
            }
        }

        if (mBufferFile != null) {
            synchronized (this) {
                try {
                    mBufferFile.close();
                } catch (IOException e) {
                    TLog.error(this, "video cache releaseBufferFile exception.");
                }

                mBufferZoneList.clear();

                mBufferFile = null;
                mMediaSizeInByte = 0;
                mCacheSizeInByte = 0;
            }
        }

        // Cleared even when no file was open, so notifyDownloadCompleted and updateCacheMap then
        // do nothing.
        mMediaUrl = null;

        TLog.info(this, "leave.");
    }

    ///////////////////////////////////////////////

    private boolean isFileCacheComplete(long offset, long end) {
        mBufferZoneList.add(new BufferZone(offset, end));
        // Sorting by start lets mergeZoneList join neighbours in a single pass.
        Collections.sort(mBufferZoneList, new Comparator<BufferZone>() {
            @Override
            public int compare(BufferZone zone1, BufferZone zone2) {
                return (int)(zone1.mStart - zone2.mStart);
            }
        });

        mergeZoneList();

        // With a size of 1000, zones [0,400) and [400,1000) merge to [0,1000), so the file counts
        // as complete.
        return mMediaSizeInByte != 0
                && mBufferZoneList != null && mBufferZoneList.size() == 1
                && mBufferZoneList.get(0).mStart == 0 && mBufferZoneList.get(0).mEnd == mMediaSizeInByte;
    }

    private void mergeZoneList() {
        List<BufferZone> result = new ArrayList<BufferZone>();

        // A list with fewer than two zones is left as it is.
        if (mBufferZoneList != null && mBufferZoneList.size() >= 2) {
            BufferZone prevZone = null;

            for(BufferZone curZone : mBufferZoneList) {
                // Touching or overlapping zones join by widening the earlier zone in place, so
                // [0,400], [300,500] and [600,700] become [0,500] and [600,700].
                if (prevZone != null && prevZone.mEnd >= curZone.mStart) {
                    if (prevZone.mEnd < curZone.mEnd) {
                        prevZone.mEnd = curZone.mEnd;
                    }
                } else {
                    result.add(curZone);
                    prevZone = curZone;
                }
            }

            mBufferZoneList = result;
        }
    }
}
