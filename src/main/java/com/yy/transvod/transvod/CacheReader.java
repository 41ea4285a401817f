/*
 * Reads a cached media file in chunks of at most 16 KiB and passes each chunk to native code
 * through native_onResourceData, reporting failures through native_onResourceStatus. handleMessage
 * turns message codes into work: 3 opens the file, 4 closes it, 5 reads one chunk and 6 starts a
 * ranged read. readData records the requested range and asks CacheManager for the first chunk, and
 * each doReadData asks it for the next until the range is filled. The file handle, size and read
 * progress are shared state guarded by synchronizing on this. Cancellation uses an atomic flag, so
 * stopRead takes no lock.
 */
package com.yy.transvod.transvod;

import android.os.Message;

import com.yy.transvod.utils.TLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheReader implements ICacheDataProvider {
    private static final String TAG = CacheReader.class.getSimpleName();

    private CacheManager mCacheManager = null;

    private String  mMediaUrl = null;

    private RandomAccessFile mBufferFile = null;
    /**
     * Reused for every chunk, so doReadData caps each read at 16384 bytes, and native code
     * receives this same array each time.
     */
    private byte[] mCacheData = new byte[16 * 1024];
    /**
     * Stays 0 until doOpenResource sees status 2 from hasFileCache or getTotalSize fetches it from
     * the manager; readData will not start while it is 0.
     */
    private long mCacheFileSize = 0L;
    /**
     * mCurrentOffset, mCurrentReadDataSize and mRequestedDataSize describe one ranged read: where
     * the next chunk starts, how much has been delivered, and how much was asked for.
     */
    private long mCurrentOffset = 0L;
    private long mCurrentReadDataSize = 0L;
    private long mRequestedDataSize = 0L;
    /**
     * Counts consecutive readData calls that arrive before the file is ready; a read that starts
     * resets it to 0.
     */
    private int mRetryTimes = 0;
    private AtomicBoolean mCancelReadData = new AtomicBoolean(false);
    private long mNativeHandle = 0L;
    private long mNativeCallbackHandle = 0L;

    public CacheReader(CacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    /**
     * arg1 and arg2 are ints, so offsets and lengths sent by message widen to long but cannot
     * exceed the int range.
     */
    public void handleMessage(Message message) {
        switch(message.what) {
            case 3:
                doOpenResource((String) message.obj, message.arg1);
                break;
            case 4:
                doCloseResource();
                break;
            case 5:
                doReadData(message.arg1, message.arg2);
                break;
            case 6:
                readData(message.arg1, message.arg2);
                break;
            default:
                break;
        }
    }

    public void openResource(String resource, int mode) {
        TLog.info(this, String.format("openResource(%s, %d)", resource, mode));

        mMediaUrl = resource;

        mCacheManager.openCacheFile(mMediaUrl, mode);
    }

    public void closeResource() {
        TLog.info(this, "closeResource()");

        mCacheManager.closeCacheFile();
    }

    public long getTotalSize() {
        // Fetches the size lazily, and only while it is unknown and a URL is set; after
        // doCloseResource clears the URL, this returns 0.
        if (mCacheFileSize <= 0 && mMediaUrl != null) {
            mCacheFileSize = mCacheManager.getCacheFileSize(mMediaUrl);
        }

        return mCacheFileSize;
    }

    public void readData(long offset, long length) {
        synchronized (this) {
            if (mBufferFile != null && mCacheFileSize > 0) {
                mRetryTimes = 0;

                mCurrentOffset = offset;
                mRequestedDataSize = length;
                mCurrentReadDataSize = 0;
                mCancelReadData.set(false);

                // A negative length means read to the end; for a 1000-byte file and offset 300,
                // the request becomes 700 bytes.
                if (mRequestedDataSize < 0) {
                    // requested to the end of file
                    mRequestedDataSize = mCacheFileSize - mCurrentOffset;
                }

                TLog.debug(this, String.format("offset:%d, length:%d, %d", mCurrentOffset, length, mRequestedDataSize));

                mCacheManager.readCacheFile(mCurrentOffset, mRequestedDataSize);
            } else {
                // While the file is not open, the request goes back to the manager for the 1st,
                // 2nd and 3rd tries; the 4th consecutive failure is only logged.
                ++mRetryTimes;
                if (mRetryTimes < 4) {
                    TLog.info(this, String.format("cache file is not opened already, try again(%d).", mRetryTimes));
                    mCacheManager.retryReadCacheFile(offset, length);
                } else {
                    TLog.info(this, String.format("cache file is not opened already, give up(%d).", mRetryTimes));
                }
            }

        }
    }

    public void stopRead() {
        // doReadData checks this flag before and after each chunk read; the next readData clears
        // it.
        mCancelReadData.set(true);
    }

    public long seekTo(long offset) {
        TLog.info(this, String.format("seekTo(%d)", offset));
        synchronized (this) {
            try {
                // With no file open, the requested offset is returned as is; on an I/O error,
                // status 5 is reported and the requested offset is returned.
                if (mBufferFile != null) {
                    mBufferFile.seek(offset);

                    offset = mBufferFile.getFilePointer();
                }
            } catch(IOException e) {
                e.printStackTrace();
                native_onResourceStatus(5);
            }
        }

        TLog.info(this, String.format("seekTo() = %d", offset));
        return offset;
    }

    public void clearCache() {
        if(mCacheManager!=null){
            mCacheManager.deleteFilesAndIndex(1);
        }
    }

    public int hasFileCache(String url) {
        return mCacheManager.isValidCache(url);
    }

    public List<BufferZone> getCacheDataRanges() {
        return mCacheManager.getCacheDataRanges();
    }

    public void quit() {
        TLog.info(this, "enter.");

        // Closes directly instead of going through the manager, so the file is released even if no
        // further messages are handled.
        doCloseResource();

        TLog.info(this, "leave.");
    }

    private void doOpenResource(String resource, int mode) {
        TLog.info(this, String.format("doOpenResource(%s, %d)", resource, mode));

        synchronized (this) {
            String cachePath;
            // Resources starting with "http" are mapped to their cache file path; anything else is
            // opened as a local path.
            if (resource.startsWith("http")) {
                cachePath = CacheManager.getCacheFilePathByURL(resource);
            } else {
                cachePath = resource;
            }

            try {
                File file = new File(cachePath);
                mBufferFile = new RandomAccessFile(file, "r");
                // The size is taken only when the cache reports status 2; otherwise it stays 0 and
                // readData falls into its retry path.
                if(hasFileCache(resource) == 2 && mBufferFile != null){
                    mCacheFileSize = mBufferFile.length();
                }
                TLog.info(this, String.format("open cache file. size:%d, \nurl:%s\ncache:%s", mCacheFileSize, resource, cachePath));

            } catch(FileNotFoundException e) {
                e.printStackTrace();
                // A missing cache file is reported to native code as status 3.
                native_onResourceStatus(3);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        TLog.info(this, "doOpenResource() leave");
    }

    private void doCloseResource() {
        TLog.info(this, "enter.");

        synchronized (this) {
            try {
                if (mBufferFile != null) {
                    mBufferFile.close();

                    mBufferFile = null;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }

            // Resetting the URL and size makes getTotalSize return 0 and stops readData from
            // starting until the file is opened again.
            mMediaUrl = null;
            mCacheFileSize = 0;
        }

        TLog.info(this, "leave.");
    }

    private void doReadData(long offset, long length) {
        // Checked before taking the lock, so a cancelled chain stops without waiting on other
        // synchronized calls.
        if (!mCancelReadData.get()) {
            synchronized (this) {
                try {
                    if (mBufferFile != null) {
                        mBufferFile.seek(offset);
                        // A request for 40000 bytes reads only 16384 here; the rest is scheduled
                        // below.
                        if (length > mCacheData.length) {
                            length = mCacheData.length;
                        }

                        int readSize = mBufferFile.read(mCacheData, 0, (int)length);
                        // A short read, or -1 at end of file, shrinks length; 0 stops the chain of
                        // scheduled reads.
                        if (readSize < length) {
                            length = Math.max(readSize, 0);
                        }

                        // Checked again after the blocking read, so data read after stopRead is
                        // not delivered.
                        if (!mCancelReadData.get()) {
                            native_onResourceData(offset, mCacheData, length);

                            // For a 40000-byte request from offset 0, chunks of 16384, 16384 and
                            // 7232 bytes bring mCurrentReadDataSize to 40000, after which no
                            // further read is scheduled.
                            mCurrentOffset += length;
                            mCurrentReadDataSize += length;

                            // Each chunk schedules the next through the manager until the
                            // requested size or the end of the file is reached.
                            if (length > 0 && mCurrentReadDataSize < mRequestedDataSize) {
                                mCacheManager.readCacheFile(mCurrentOffset, mRequestedDataSize - mCurrentReadDataSize);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    native_onResourceStatus(5);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    native_onResourceStatus(5);
                }
            }
        }
    }

    /////////////////////////////////////////////////////////
    // native

    static native void nativeClassInit();
    private native void native_onResourceData(long offset, byte[] data, long length);
    private native void native_onResourceStatus(int status);
}
