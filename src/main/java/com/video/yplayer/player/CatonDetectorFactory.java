/*
 * Detects playback stutter and estimates network speed, and suggests a bitrate level from that
 * speed, through one lazily created singleton. Per-id CatonDetector instances collect one playback
 * session's buffering spans, speed samples and prepare ratio. When a session is cleared, its
 * averages become a CatonResult in a shared newest-first list. isCaton and isNeedRestore read that
 * list, prune entries older than catonResultExpireTime, and switch a shared caton flag on or off.
 * Separately, addSpeedSample feeds a smoothed speed list that getNetworkBitrateLevel averages,
 * clears and maps onto the bitrate table loaded from config or from built-in defaults.
 */
package com.video.yplayer.player;

import com.duowan.basesdk.SdkLock;
import com.duowan.basesdk.config.ConfigStore;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatonDetectorFactory {
    private static final String TAG = "CatonDetectorFactory";
    public static int maxCatonTime = 1000;//平均卡顿时长，超过它认为卡顿
    /**
     * With the default of 1, clearCatonInfo keeps only the newest result, and isCaton needs at
     * least one result before it can report stutter.
     */
    public static int minCatonResultCount = 1;//判断卡顿所需的最少卡顿结果个数，也是保留的结果上限
    public static int minCatonCount = 1;//至少要有该次数的卡顿，才认为卡顿
    public static int restoreSpeedCount = 2;//卡顿结果中速度超过恢复门限的次数达到该值才算恢复正常
    public static int catonResultExpireTime = 2 * 60 * 1000;//卡顿结果过期时间
    public static int restoreSpeedThreshold = 800; //恢复认为正常的速度门限
    public static int minVideoPlayTime = 1500; //最短播放时长，超过该时长才认为有效
    public static int avgCatonTimeThreshold = 1000; //卡顿超过该值认为是卡顿
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CatonDetectorFactory sInstance;
    private List<Long> mSpeedSamples = new ArrayList<>();
    public List<BitrateLevelBean> mBitrateLevelBeans = new ArrayList<>();
    private BitrateLevelBean mDefaultBitrateLevel;//默认比特率等级
    private boolean mCatonStatus = false;
    public int mBaseBitrateLevel = 500;//最小基础比特率等级
    /**
     * Keyed by a caller-supplied id; an entry stays in the map until removeCatonDetector is called
     * for that id.
     */
    public Map<Long, CatonDetector> mCatonDetectors = new HashMap<>();
    /**
     * Kept newest first: clearCatonInfo inserts at index 0 and trims from the end.
     */
    private List<CatonResult> mCatonResultBeans = new ArrayList<>(); //卡顿检测采样点

    private CatonDetectorFactory() {
        // Bitrate levels come from the "video_bit_rate_level" config entry; a missing or empty
        // entry falls back to the five built-in levels below.
        List<BitrateLevelBean> bitrateLevelBeans = ConfigStore.INSTANCE.getObject("video_bit_rate_level",
                new TypeToken<List<BitrateLevelBean>>() {
                });
        if (bitrateLevelBeans != null && !bitrateLevelBeans.isEmpty()) {
            mBitrateLevelBeans.addAll(bitrateLevelBeans);
        } else {
            // Each default pairs a bitrate with the speed it needs: 500 at any speed above 0, up
            // to 2500 above 1250.
            mBitrateLevelBeans.add(new BitrateLevelBean(500L, 0L));
            mBitrateLevelBeans.add(new BitrateLevelBean(1000L, 500L));
            mBitrateLevelBeans.add(new BitrateLevelBean(1500L, 750L));
            mBitrateLevelBeans.add(new BitrateLevelBean(2000L, 1000L));
            mBitrateLevelBeans.add(new BitrateLevelBean(2500L, 1250L));
        }
    }

    public CatonDetector getCatonDetector(long id) {
        MLog.info(TAG, "getCatonDetector id =" + id);
        // Creates one detector per id on first request and returns the same one afterwards; a
        // stored null counts as absent.
        if (mCatonDetectors.get(id) != null) {
            return mCatonDetectors.get(id);
        } else {
            CatonDetector detector = new CatonDetector();
            mCatonDetectors.put(id, detector);
            return detector;
        }
    }

    public void removeCatonDetector(long id) {
        if (mCatonDetectors.get(id) == null) {
            return;
        }
        CatonDetector detector = mCatonDetectors.remove(id);
    }

    public static CatonDetectorFactory getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (SdkLock.class) {
                if (sInstance == null) {
                    sInstance = new CatonDetectorFactory();
                }
            }
        }
        return sInstance;
    }

    //获取网络下载比特率等级
    public BitrateLevelBean getNetworkBitrateLevel() {//下载速度已知获取网络比特率等级
        //循环判断
        long avgSpeed = getAvgSpeedAndReset();
        BitrateLevelBean base = new BitrateLevelBean(mBaseBitrateLevel, 0L);
        MLog.info(TAG, "getNetWorkStatusLevel mBitrateLevelBeans.size  " + mBitrateLevelBeans.size());
        // Keeps the highest bitRateLevel whose speedLevel is strictly below the average, never
        // going below the 500 base. With the default table, an average of 800 qualifies 500, 1000
        // and 1500 (speed 750), so 1500 is chosen.
        for (BitrateLevelBean bitrateLevel : mBitrateLevelBeans) {
            MLog.info(TAG, "getNetWorkStatusLevel bitrateLevelBean.bitRateLevel  " + bitrateLevel.bitRateLevel+"avgSpeed = "+avgSpeed);
            if (avgSpeed > bitrateLevel.speedLevel) {
                if (bitrateLevel.bitRateLevel > base.bitRateLevel) {
                    base = bitrateLevel;
                }
            }
        }
        // An average of 0 means no samples; it returns mDefaultBitrateLevel when that is set, and
        // otherwise the 500 base.
        if (avgSpeed == 0 && mDefaultBitrateLevel != null) {
            return mDefaultBitrateLevel;
        } else {
            return base;
        }
    }

    public void addSpeedSample(long speed) {
        MLog.info(TAG, "rootSpeed = " + speed);
        long originAver = calculateAvgSpeed();
        long filterSpeed = speed;
        // Upward jumps are damped toward the current mean, while drops and first samples are
        // stored raw. With a mean of 1000: 2600 gives 1000+1600/4=1400, 1700 gives
        // 1000+700/3=1233, 1300 gives 1000+300/2=1150, and 1050 is kept as is.
        if (calculateAvgSpeed() > 0) {
            if (speed - originAver > 1000) {
                filterSpeed = originAver + (speed - originAver) / 4;
            } else if (speed - originAver > 500) {
                filterSpeed = originAver + (speed - originAver) / 3;
            } else if (speed - originAver > 100) {
                filterSpeed = originAver + (speed - originAver) / 2;
            }
        }
        MLog.info(TAG, "filterSpeed = " + filterSpeed);
        mSpeedSamples.add(filterSpeed);
    }

    /**
     * Integer mean of the samples without clearing them; returns 0 when the list is empty.
     */
    public long calculateAvgSpeed() {
        long factSpeedCalculateResult = 0;
        long secSum = 0;
        for (Long speed : mSpeedSamples) {
            secSum += speed;
        }
        if (mSpeedSamples.size() > 0) {
            factSpeedCalculateResult = secSum / mSpeedSamples.size();
        }
        MLog.info(TAG, "calculateAvgSpeedValue = " + factSpeedCalculateResult);
        return factSpeedCalculateResult;
    }

    public long getAvgSpeedAndReset() {
        long avgSpeed = 0;
        long sum = 0;
        for (Long sample : mSpeedSamples) {
            sum += sample;
        }
        if (mSpeedSamples.size() > 0) {
            avgSpeed = sum / mSpeedSamples.size();
        }
        MLog.info(TAG, "getAvgSpeedValue = " + avgSpeed);
        mSpeedSamples.clear();
        return avgSpeed;
    }

    public boolean isCaton() {//是否发生卡顿
        MLog.info(TAG, "isCaton mCatonResultBeans.size = " + mCatonResultBeans.size());
        // The size check runs before expired entries are pruned, so the loop below may still end
        // with nothing fresh to count.
        if (mCatonResultBeans.size() < minCatonResultCount) {
            MLog.info(TAG, "isCaton false");
            return false;
        }
        int catonCount = 0;//卡顿次数
        int maxCatonTimeRecord = -1;//最大平均卡顿时间记录
        // Iterating backwards lets remove(i) drop expired entries without shifting the indices
        // still to be visited.
        for (int i = mCatonResultBeans.size() - 1; i >= 0; i--) {
            CatonResult catonResultBean = mCatonResultBeans.get(i);
            long druation = System.currentTimeMillis() - (catonResultBean.catonTimeStamp);
            MLog.info(TAG, "isCaton druation =" + druation);
            if (druation > catonResultExpireTime) {
                mCatonResultBeans.remove(i);
                MLog.info(TAG, "isCaton mCatonResultBeans.remove");
            } else {
                MLog.info(TAG, "isCaton avgCartonTime =" + catonResultBean.avgCatonTime);
                if (catonResultBean.avgCatonTime > avgCatonTimeThreshold) {//平均卡顿时间超过门限
                    catonCount++;
                    if (catonResultBean.avgCatonTime > maxCatonTimeRecord) {
                        maxCatonTimeRecord = catonResultBean.avgCatonTime;
                    }
                }
            }
        }

        MLog.info(TAG, "isCaton catonCount =" + catonCount + "maxCatonTime =" + maxCatonTimeRecord);
        // Stutter is reported when enough fresh results exceed avgCatonTimeThreshold, or when the
        // largest such average exceeds maxCatonTime. For example, one fresh result averaging 1200
        // ms gives a count of 1, which meets the default of 1, so this returns true; one averaging
        // 800 ms gives a count of 0 and a max of -1, so it returns false.
        if (catonCount < minCatonCount && maxCatonTimeRecord <= maxCatonTime) {
            MLog.info(TAG, "isCaton false");
            return false;
        }
        // The status stays true until isNeedRestore clears it; isCaton itself never sets it back
        // to false.
        mCatonStatus = true;
        MLog.info(TAG, "!!!!!!!isCaton true");
        return true;
    }

    public boolean isCatonStatus() {
        return mCatonStatus;
    }

    public boolean isNeedRestore() {//下载速度恢复
        MLog.debug(TAG, "isNeedRestore mCatonResultBeans.size() =" + mCatonResultBeans.size());
        // Too few results counts as recovered and clears the status. Because this check runs
        // before pruning, a list holding only expired entries returns false on this call and true
        // on the next one.
        if (mCatonResultBeans.size() < minCatonResultCount) {
            mCatonStatus = false;
            MLog.debug(TAG, "isNeedRestore true");
            return true;
        }
        int sppedCount = 0;
        for (int i = mCatonResultBeans.size() - 1; i >= 0; i--) {
            CatonResult catonResultBean = mCatonResultBeans.get(i);
            if (System.currentTimeMillis() - catonResultBean.catonTimeStamp > catonResultExpireTime) {
                mCatonResultBeans.remove(i);
                MLog.info(TAG, "isNeedRestore mCatonResultBeans.remove");
            } else {
                if (catonResultBean.avgSpeed > restoreSpeedThreshold) {
                    sppedCount++;
                }
            }
        }
        MLog.debug(TAG, "isNeedRestore  speedCount =" + sppedCount);
        // Under the defaults, restoreSpeedCount is 2 but the list holds at most one result, so a
        // single fresh result at 900 gives a count of 1 and this returns false.
        if (sppedCount >= restoreSpeedCount) {//速度超过门限的次数满足条件
            mCatonStatus = false;
            MLog.debug(TAG, "isNeedRestore true catonStatus =false");
            return true;
        }
        return false;
    }

    @DontProguardClass
    public class BitRateType {
        public int video = 500;
        public int image = 30;
    }

    @DontProguardClass
    public class BitrateLevelBean {
        public long bitRateLevel;//比特率
        public long speedLevel;//下载速度
        public BitrateLevelBean(long bitRateLevel, long speedLevel) {
            this.bitRateLevel = bitRateLevel;
            this.speedLevel = speedLevel;
        }
    }

    /**
     * The fields are private but are read directly by the factory and by CatonDetector, which Java
     * allows for classes nested in the same outer class. catonTimeStamp is set only by
     * addCatonTime and stays 0 until then.
     */
    public class CatonResult {//卡顿检测结果
        private int avgCatonTime;//平均卡顿时间，ms
        private long avgSpeed;//平均速度
        private long catonTimeStamp;//计算时间戳

        @Override
        public String toString() {
            return "CatonResultBean{" +
                    "avgCartonTime=" + avgCatonTime +
                    ", avgSpeed=" + avgSpeed +
                    ", catonTimeStamp=" + catonTimeStamp +
                    '}';
        }
    }

    //卡顿检测模块
    public class CatonDetector {
        /**
         * Holds the samples and the partly built result for the current session; clearCatonInfo
         * closes the session and resets them.
         */
        private CatonSamples samples = new CatonSamples();
        private CatonResult catonResultBean = new CatonResult();
        /**
         * -1 means unset; the setters write these fields only while they are unset, so only the
         * first call after a clear counts.
         */
        private long startTimerecord = -1;
        private float startPrapareTimerecord = -1;
        private long startCartonTimerecord = -1;
        private boolean isReplay = false;

        public void clearCatonInfo() {//清除卡顿信息
            MLog.info(TAG, "clearCatonInfo isReplay =" + isReplay + " mStartPlayTime= " + startTimerecord + " mBufferStartTime=" + startCartonTimerecord);
            // A replay skips exactly one clear and resets the flag, so the looped playback
            // continues the same session.
            if (isReplay) {//不是reset重置，是自动循环
                isReplay = false;
                return;
            }
            long playStartTime = -1;
            if (startTimerecord > 0) {
                playStartTime = startTimerecord;
            } else {
                playStartTime = startCartonTimerecord;
            }
            // With neither start time set, this returns before the sample lists are cleared, so
            // those samples carry into the next session.
            if (playStartTime < 0) {
                return;
            }
            long videoPlayTime = System.currentTimeMillis() - playStartTime;
            MLog.info(TAG, "clearCatonInfo video play time =" + videoPlayTime);
            // Sessions of 1500 ms or less are not recorded but are still reset below.
            if (videoPlayTime > minVideoPlayTime) {
                computeAvgCatonTime();
                // A session whose prepare time exceeded half the duration and that had almost no
                // buffering is dropped. For example, 3000 ms of prepare time over a 5000 ms
                // duration gives 0.6, and with an average caton time of 50 the result is
                // discarded.
                if (startPrapareTimerecord > 0.5 && catonResultBean.avgCatonTime < 100) {//准备时间超过时长的一半并且没有卡顿
                    MLog.info(TAG, "clearCatonInfo PrepareTime time is over half so donot  consider");
                } else {
                    computeAvgSpeed();
                    MLog.info(TAG, "clearCatonInfo addcatonInfo catonResultBean =" + catonResultBean + " mCatonResultBeans size =" + mCatonResultBeans.size());
                    mCatonResultBeans.add(0, catonResultBean);
                    long lastTimeStamp = catonResultBean.catonTimeStamp;
                    // The fresh result inherits the timestamp, so a later session with no
                    // buffering reuses the previous time. The very first result keeps 0 and is
                    // treated as expired at once, since now minus 0 exceeds two minutes.
                    catonResultBean = new CatonResult();
                    catonResultBean.catonTimeStamp = lastTimeStamp;
                    // Drops the oldest result, the last one, to keep at most minCatonResultCount
                    // entries.
                    if (mCatonResultBeans.size() > minCatonResultCount) {
                        mCatonResultBeans.remove(mCatonResultBeans.size() - 1);
                        MLog.info(TAG, "clearCatonInfo mCatonResultBeans.remove");
                    }
                }
            } else {
                MLog.info(TAG, "clearCatonInfo Playing time is too short to consider");
            }
            samples.speedSamples.clear();
            samples.catonTimeSamples.clear();
            this.startTimerecord = -1;
            startPrapareTimerecord = -1;
            startCartonTimerecord = -1;
        }

        private void computeAvgCatonTime() {//计算平均卡顿时长
            int sum = 0;
            if (samples.catonTimeSamples != null && samples.catonTimeSamples.size() > 0) {
                for (long catonTime : samples.catonTimeSamples) {
                    sum += catonTime;
                }
                // Integer average of the buffering spans; for example, 300 and 900 ms give 600.
                catonResultBean.avgCatonTime = sum / samples.catonTimeSamples.size();
                MLog.info(TAG, "avgCartonTime =" + catonResultBean.avgCatonTime + " sum=" + sum);
            } else {//没有卡顿时长样本
                catonResultBean.avgCatonTime = 0;
            }
        }

        private void computeAvgSpeed() {
            if (samples.speedSamples.size() > 0) {
                long sum = 0;
                for (Long speed : samples.speedSamples) {
                    sum += speed;
                }
                // Mean of the per-session speed samples, or 0 when there are none.
                catonResultBean.avgSpeed = sum / samples.speedSamples.size();
            } else {
                catonResultBean.avgSpeed = 0;
            }
        }

        public void setReplay(boolean isReplay) {
            MLog.info(TAG, "setReplay isReplay =" + isReplay);
            this.isReplay = isReplay;
        }

        public void addSpeed(long speed) {
            samples.speedSamples.add(speed);
        }

        public void setStartTime(long time) {//首次播放时间
            if (startTimerecord < 0) {
                this.startTimerecord = time;
                MLog.info(TAG, "setStartTime startTimerecord =" + startTimerecord);
            }
        }

        public void setStartCartonTime(long time) {//缓冲开始时间
            if (startCartonTimerecord < 0) {
                this.startCartonTimerecord = time;
                MLog.info(TAG, "setBufferStartTime startTimerecord =" + startCartonTimerecord);
            }

        }

        public void setPrapareTime(long time, long duration) {
            if (startPrapareTimerecord < 0) {
                // Stores prepare time as a fraction of the duration; a duration of 0 or less
                // stores 0, which keeps the prepare-ratio check in clearCatonInfo from discarding
                // the session.
                if (duration <= 0) {
                    MLog.error(TAG, "setPrepareTime startTimerecord length = 0");
                    startPrapareTimerecord = 0;
                } else {
                    startPrapareTimerecord = (float) time / duration;
                }
                MLog.info(TAG, "mPrepareTime  startTimerecord =" + startPrapareTimerecord);
            }
        }

        public void addCatonTime() {
            // Closes a buffering span opened by setStartCartonTime and stamps the result even when
            // the span is short. Spans of 200 ms or less are ignored: 350 is kept and 150 is
            // dropped. The reset lets the next setStartCartonTime open a new span.
            if (startCartonTimerecord > 0) {
                MLog.info(TAG, "addCartonTime startTimerecord");
                catonResultBean.catonTimeStamp = System.currentTimeMillis();
                long catonTime = catonResultBean.catonTimeStamp - startCartonTimerecord;
                if (catonTime > 200) {
                    MLog.info(TAG, "addCartonTime startTimerecord=" + catonTime);
                    samples.catonTimeSamples.add(catonTime);
                }
                startCartonTimerecord = -1;
            }
        }
    }

    /**
     * One set of samples per detector; clearCatonInfo empties both lists after each recorded or
     * rejected session.
     */
    public class CatonSamples {//卡顿采样数据
        List<Long> speedSamples = new ArrayList<>();//网络下载速度采样点
        private List<Long> catonTimeSamples = new ArrayList<>();//卡顿时间采样点，ms
    }
}
