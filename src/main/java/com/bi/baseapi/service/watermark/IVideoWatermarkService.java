package com.bi.baseapi.service.watermark;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;

import java.io.File;

@Keep
public interface IVideoWatermarkService {

    void addListener(ExportListener exportListener);

    void removeListener(ExportListener exportListener);

    void init(File originalFile,File markFile, int markFileWidth);

    File getOriginalVideoFile();

    File getInsMarkedVideoFile();
    File getMarkedVideoFile();
    /**
     * 返回当前正在制作的目标文件
     * @return
     */
    File getExportingFile();

    /**
     * 导出带指定水印视频
     * @param watermarkFile
     */
    void exportMarkedVideo(String watermarkFile);

    /**
     * 导出带指定水印的视频
     * @param watermarkFile
     */
    void exportInsMarkedVideo(String watermarkFile);

    /**
     * 根据输入输出信息做视频编辑
     */
    void exportByOutputInfo(String src, String dest,ExportListener exportListener);

    /**
     * 中断制作
     */
    void cancel();

    void setNeedSaveDCIM(boolean needSaveDCIM);

    void copy2DCIM(File file);

    public interface ExportListener {
        /**
         * Progress is a percentage from 0 to 100 inclusive.
         */
        void onProgress( @IntRange(from = 0, to = 100) final int progress);
        void onSuccess(File file);
        void onError(Throwable e);

    }
}
