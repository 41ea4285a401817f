/*
 * Keeps byte counts and durations of the last ten downloads in two capped lists, derives a
 * combined speed in KB per second, and from that picks how many downloads may run in parallel.
 * addDownloadInfo records a sample under a lock and computes the new count. Only when at least six
 * samples are held and the count differs from the current one does it push the count to
 * DownloadMgr. clearSpeedData empties both lists and resets the chosen count, so
 * getMaxDownloadCount falls back to the default.
 */
package com.yy.mobile.http.download

import com.yy.mobile.util.log.MLog

import tv.athena.klog.api.KLog

/**
 * 统计Http下载的网速以及Http数据传输网速
 */
@Deprecated("速度检测不是很准，多个网络请求并行，速度不准，先废弃")
object HttpDownloadSpeedMonitor {

    //记载最近多少次下载的时间和空间
    private const val KEEP_COUNT = 10

    /**
     * Paired by index: both lists are always appended together under mLock, and each keeps at most
     * ten entries.
     */
    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)
    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)

    private const val TAG = "Download-Speed"
    private val mLock = Any()

    private var sDefaultTaskCount = 3
    private const val MIN_DOWNLOAD_SPEED = 64 //KB s
    private const val MAX_DOWNLOAD_SPEED = 1 * 1024 //KB s

    //最小并行下载数量，设置为1就是串行
    private const val MIN_DOWNLOAD_COUNT = 1
    private const val MAX_DOWNLOAD_COUNT = 6

    /**
     * -1 means no count has been chosen from measured speed yet.
     */
    private var mCurMaxDownloadTaskCount = -1

    fun getMaxDownloadCount(): Int {
        return if (mCurMaxDownloadTaskCount < 1) sDefaultTaskCount else mCurMaxDownloadTaskCount
    }

    private fun calcDownloadSpeedKbs(): Float {
        // Sums all samples before dividing instead of averaging per-sample speeds. For example,
        // 1,048,576 bytes in 0.5 s plus the same in 1.5 s gives 2048 KB over 2 s, which is 1024
        // KB/s.
        var totalBytesSize = 0L
        downloadBytesSizeList.forEach { size -> totalBytesSize += size }
        var timeOfNanoSeconds = 0L
        downloadTimeList.forEach { time -> timeOfNanoSeconds += time }
        //防止除以异常
        if (timeOfNanoSeconds == 0L) {
            // A zero total returns 0, which calcMaxDownloadCount maps to one task.
            return 0F
        }
        val mbitrateEstimate: Float = (totalBytesSize shr 10) / (timeOfNanoSeconds / 1000000000F)
        KLog.debug(TAG, "CalcDownloadSppeed = $mbitrateEstimate mbitrateEstimate")
        return mbitrateEstimate
    }

    private fun calcMaxDownloadCount(speed: Float): Int {
        return when {
            // Above 1024 KB/s gives 6 or the default if that is higher, below 64 gives 1, and
            // anything in between gives the default.
            speed > MAX_DOWNLOAD_SPEED -> maxOf(MAX_DOWNLOAD_COUNT, sDefaultTaskCount)
            speed < MIN_DOWNLOAD_SPEED -> MIN_DOWNLOAD_COUNT
            else -> sDefaultTaskCount
        }
    }

    private fun calcSpeed(sizeOfBytes: Long, timeOfNanos: Long): Float {
        // bytes shr 10 converts to KB and nanos over 1e9 converts to seconds; the result is used
        // only for logging one sample.
        return (sizeOfBytes shr 10) / (timeOfNanos / 1000000000F)
    }

    fun setMaxDefaultDownloadCount(count: Int) {
        // Values outside 1 to 10 are ignored.
        if (count in MIN_DOWNLOAD_COUNT..KEEP_COUNT) {
            sDefaultTaskCount = count
        }
    }

    fun addDownloadInfo(sizeOfBytes: Long, timeOfNanos: Long) {
        var totalSpeed: Float
        //并发添加数据，极少数情况. 由于网络请求都是异步返回
        synchronized(mLock) {
            downloadBytesSizeList.add(sizeOfBytes)
            downloadTimeList.add(timeOfNanos)
            //每次计算平均值
            totalSpeed = calcDownloadSpeedKbs()
        }
        val maxCount = calcMaxDownloadCount(totalSpeed)
        MLog.debug(TAG, "Download Finish! Cur Http Download Speed %s KB", calcSpeed(sizeOfBytes, timeOfNanos))
        MLog.info(TAG, "Download Finish! Total Download Speed %s KB", totalSpeed)

        // Requiring six samples keeps early, sparse data from changing the limit.
        if (downloadBytesSizeList.size >= MAX_DOWNLOAD_COUNT && maxCount != mCurMaxDownloadTaskCount) {
            MLog.info(TAG, "Max Download Count Changed! Speed %s KB Count: %s ", totalSpeed, calcMaxDownloadCount(totalSpeed))
            mCurMaxDownloadTaskCount = maxCount
            //通知修改最大下载并行数
            DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
        }
    }

    /**
     * 清空网速测速的历史数据
     */
    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }
}
