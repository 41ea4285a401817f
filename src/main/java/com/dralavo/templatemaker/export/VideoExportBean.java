/*
 * Parameters for one export. ExportVideoHandler also writes into it during the run, setting
 * filterIds after watermarking and filterSession before exporting.
 */
package com.dralavo.templatemaker.export;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class VideoExportBean {
    public int mode;
    public VideoEditBean editBean;
    public String filterSession;
    public String desPath;
    @NonNull
    public List<Integer> filterIds = Collections.emptyList();
    public boolean enableRhythm = false;
    public String musicPath = "";
    public long extraId;
    public int flags;

    /**
     * 视频导出时长 @see {@link #getDuration()} {@link #setDuration(int)}
     */
    private int duration;

    /**
     * 视频导出时长
     */
    public int getDuration() {
        // A non-positive stored duration falls back to 1200: setDuration(0) gives 1200, while
        // setDuration(3000) gives 3000.
        return (duration > 0) ? duration : 1200;
    }

    /**
     * 设置视频导出时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
