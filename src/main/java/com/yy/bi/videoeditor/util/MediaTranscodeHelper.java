/*
 * Transcodes a video from one path to another with optional trimming, cropping, scaling and audio
 * removal, falling back to other paths when the first attempt fails. Callers set the shared fields
 * directly or through Builder, then subscribe to the Observable from transcode2; the transcoder is
 * configured when transcode2 is called and only started on subscription. On error the first
 * transcoder is released and, unless software encoding was already selected, retryTranscodeSoft
 * runs a second MediaTranscoder built with false and waits for it; otherwise retryWithFFmpeg runs
 * an equivalent ffmpeg command synchronously. The outcome is emitted as one Boolean value.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Rect;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaTranscoder;
import com.yy.mobile.util.VersionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.CountDownLatch;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContextHolder;

public class MediaTranscodeHelper {
    private boolean audio = false;// 是否去除音频
    private String inputPath = "";
    private String outputPath = "";
    private Rect cropRect = null;
    /**
     * Null means no setOutputSize call and, in the ffmpeg path, no scale filter.
     */
    private VideoSize scale = null;
    private boolean softwareEncode = false;//是否软件编码
    //起始时间
    private float startTime = -1;
    // 持续时间
    private float duration = -1;


    /**
     * Both values keep -1 to mean unset; the ffmpeg fallback adds -ss and -t only when neither is
     * -1, whereas they are always passed to MediaTranscoder.setMediaTime.
     */
    public void setTimeRange(float startTime, float duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public void setSoftwareEncode(boolean softwareEncode) {
        this.softwareEncode = softwareEncode;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }


    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setScale(VideoSize scale) {
        this.scale = scale;
    }

    public Observable<Boolean> transcode2() {
        KLog.i("VeMediaTranscodeHelper", "transcode(" + softwareEncode + "), audio(" + audio + ")");
        // The constructor receives the negation of softwareEncode, the same flag the error handler
        // checks to choose its fallback.
        final MediaTranscoder transcoder = new MediaTranscoder(!softwareEncode);
        transcoder.setPath(inputPath, outputPath);
        transcoder.setMediaTime(startTime, duration);
        transcoder.setRemoveAudio(audio);
        if (scale != null) {
            transcoder.setOutputSize(scale.getWidth(), scale.getHeight());
        }
        if (cropRect != null) {
            transcoder.setCrop(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
        }

        // Nothing is transcoded until a subscriber arrives; startTranscode then runs inside that
        // subscription with its emitter.
        return Observable.create(emitter -> startTranscode(transcoder, emitter));
    }

    /**
     * 开始转码。
     */
    private void startTranscode(final MediaTranscoder transcoder, final ObservableEmitter emitter) throws Exception {
        transcoder.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onEnd() {
                // Releasing before emitting frees the transcoder before any downstream code reacts
                // to the result.
                transcoder.release();
                emitter.onNext(true);

            }

            @Override
            public void onError(int type, String error) {
                KLog.e("VeMediaTranscodeHelper", "type:" + type + ", error:" + error);
                transcoder.release();
                // Errors from the first transcoder are never emitted as errors; the fallback's
                // boolean becomes the emitted value.
                boolean ret = true;
                if (!softwareEncode) {
                    ret = retryTranscodeSoft();
                } else {
                    ret = retryWithFFmpeg();
                }

                emitter.onNext(ret);
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        transcoder.transcode();
    }

    /**
     * 转码重试。
     *
     * @return true,转码成功；false，转码失败。
     */
    public boolean retryTranscodeSoft() {
        KLog.i("VeMediaTranscodeHelper", "tryagainTranscodeSoft(false), audio(" + audio + ")");
        // Built with false for the software path and given the device's local name, then
        // configured with the same paths, time range, audio flag, size and crop as the first
        // attempt.
        final MediaTranscoder transcodeReSoftly = new MediaTranscoder(false);
        String model = VersionUtil.getLocalName(AppContextHolder.getAppContext());
        transcodeReSoftly.setLocalName(model);
        transcodeReSoftly.setPath(inputPath, outputPath);
        transcodeReSoftly.setMediaTime(startTime, duration);
        transcodeReSoftly.setRemoveAudio(audio);

        if (scale != null) {
            transcodeReSoftly.setOutputSize(scale.getWidth(), scale.getHeight());
        }
        if (cropRect != null) {
            transcodeReSoftly.setCrop(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
        }

        // The one-element array lets the anonymous listener store the result, and the latch makes
        // the calling thread wait for onEnd or onError, whichever comes first.
        final boolean[] retBool = {false};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        transcodeReSoftly.setMediaListener(new IMediaListener() {

            @Override
            public void onError(int type, String error) {
                KLog.e("VeMediaTranscodeHelper", "secondMediaTranscode type:" + type + ", error:" + error);
                retBool[0] = false;
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onEnd() {
                retBool[0] = true;
                countDownLatch.countDown();
            }

            @Override
            public void onExtraInfo(int arg1, String arg2) {
            }
        });

        transcodeReSoftly.transcode();
        try {
            // Blocks whatever thread called this method, in transcode2's flow the thread that
            // delivered onError; if interrupted, the wait ends and false is returned unless onEnd
            // already ran.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        transcodeReSoftly.release();


        return retBool[0];
    }

    /**
     * FFmpeg转码重试。
     *
     * @return true, if transcode success；false, if transcode fail.
     */
    public boolean retryWithFFmpeg() {
        KLog.i("VeMediaTranscodeHelper", "tryagainFFmpeg");

        // Builds one command line and runs it synchronously. With startTime 1.5, duration 3, scale
        // 720x1280, no crop and audio kept, it reads: ffmpeg -y -ss 1.5 -i "in" -profile:v high
        // -filter_complex
        // "scale=720:1280:force_original_aspect_ratio=1,pad=720:1280:(ow-iw)/2:(oh-ih)/2:color=black"
        // -c:a libfdk_aac -strict -2 -vcodec libx264 -preset ultrafast -crf 21
        // -max_muxing_queue_size 1024 -t 3.0 "out".
        SyncMediaExecutor syncMediaExecutor = new SyncMediaExecutor();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ffmpeg").append(" ");
        // -y：覆盖已存在的输出文件
        stringBuilder.append("-y").append(" ");

        // 起始时间放在 -i 之前
        if (startTime != -1 && duration != -1) {
            stringBuilder.append("-ss").append(" ").append(startTime).append(" ");
        }

        stringBuilder.append("-i").append(" ").append("\"" + inputPath + "\"").append(" ");

        stringBuilder.append("-profile:v high").append(" ");

        // crop 和 scale 相关参数
        if (cropRect != null) {
            // With a crop, the crop filter runs first and the optional scale then stretches the
            // cropped area to the exact size without padding.
            if (scale != null) {
                stringBuilder.append("-filter_complex \"crop=" + cropRect.width() + ":" + cropRect.height() + ":" + cropRect.left + ":" + cropRect.top + ",scale=" + scale.getWidth() + ":" + scale.getHeight() + "\"").append(" ");
            } else {
                stringBuilder.append("-filter_complex \"crop=" + cropRect.width() + ":" + cropRect.height() + ":" + cropRect.left + ":" + cropRect.top + "\"").append(" ");
            }
        } else {
            // Without a crop, the scale keeps the source aspect ratio by shrinking to fit the
            // target and pads the rest in black, centered.
            if (scale != null) {

                // 保持原比例缩放，再用黑边填充到目标尺寸
                stringBuilder.append("-filter_complex \"scale=" + scale.getWidth() + ":" + scale.getHeight() + ":force_original_aspect_ratio=1,pad=" + scale.getWidth() + ":" + scale.getHeight() +":(ow-iw)/2:(oh-ih)/2:color=black\" ");
            }
        }

        // encode audio & video
        stringBuilder.append("-c:a libfdk_aac -strict -2 -vcodec libx264").append(" ");

        // -an：去除音频
        if (audio) {
            stringBuilder.append("-an").append(" ");
        }

        // encode speed
        stringBuilder.append("-preset ultrafast").append(" ");

        // crf param
        stringBuilder.append("-crf 21").append(" ");

        stringBuilder.append("-max_muxing_queue_size 1024").append(" ");

        // 持续时间
        if (startTime != -1 && duration != -1) {
            // Placed after the input, -t limits the output length to duration seconds counted from
            // the -ss seek point.
            stringBuilder.append("-t").append(" ").append(duration).append(" ");
        }

        stringBuilder.append("\"" + outputPath + "\"");

        boolean result = syncMediaExecutor.executeCmdSync(stringBuilder.toString());

        return result;
    }

    /**
     * Fluent builder copying its fields into a new helper; softwareEncode starts true here and has
     * no setter, so helpers from build() go straight to the ffmpeg fallback on error.
     */
    public static class Builder {
        private boolean audio = false;// 是否去除音频
        private String inputPath = "";
        private String outputPath = "";
        private Rect cropRect = null;
        private VideoSize scale = null;
        private boolean softwareEncode = true;//是否软件编码
        //起始时间
        private float startTime = -1;
        // 持续时间
        private float duration = -1;


        private Builder() {
        }

        public Builder setTimeRange(float startTime, float duration) {
            this.startTime = startTime;
            this.duration = duration;
            return this;
        }

        public Builder setAudio(boolean audio) {
            this.audio = audio;
            return this;
        }

        public Builder setPaths(String inputPath, String outputPath) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            return this;
        }

        public Builder setCropRect(Rect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setScale(VideoSize scale) {
            this.scale = scale;
            return this;
        }

        public static Builder create() {
            return new Builder();
        }

        public MediaTranscodeHelper build() {
            MediaTranscodeHelper ret = new MediaTranscodeHelper();

            ret.setAudio(audio);
            ret.setTimeRange(startTime, duration);
            ret.setSoftwareEncode(softwareEncode);
            ret.setPaths(inputPath, outputPath);
            // Null crop and scale are skipped, which leaves the helper's own null defaults in
            // place.
            if (cropRect != null) {
                ret.setCropRect(cropRect);
            }
            if (scale != null) {
                ret.setScale(scale);
            }

            return ret;
        }
    }

}
