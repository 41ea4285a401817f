/*
 * Holds the settings for one video-editing session as public serializable fields: material
 * identity, resource, font and output paths, playback flags, service classes and the list of
 * inputs. The path helpers join a base directory and a relative path so that exactly one "/" sits
 * between them. setInputBeanList rewrites the raw input list before storing it, folding grouped
 * image and video inputs into one multi-input each. containCameraType then scans that stored list.
 */
package com.yy.bi.videoeditor.bean;

import android.content.Context;

import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.report.IVEReportEventSrv;
import com.yy.bi.videoeditor.report.IVEStatSrv;
import com.yy.bi.videoeditor.report.IVEToastSrv;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.annotations.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoEditOptions implements Serializable {
    public String materialId = "";
    public String materialName = "";
    public String coverUrl;
    public int mFromFlag;
    public String materialUrl;
    public int mListPosi;
    public boolean isLowerEffect = false;
    public String inputResourcePath;
    public String fontResourcePath;
    public String inputWaterPath;
    public String playid;
    public String dispatchId;
    public String strategy;
    public float score;
    public String outputVideoPath;
    public Boolean isAutoPlay = false;
    public Boolean disableControlButtons = false;

    public Class<? extends IVEStatSrv> statSrvClass;
    public Class<? extends IVEToastSrv> toastSrvClass;
    public Class<? extends IVEReportEventSrv> reportEventClass;


    public List<InputBean> inputBeanList;

    public VideoOutputBean videoOutputBean;
    public VideoInputBean videoInputBean;

    public VideoEditOptions(){

    }

    @Nullable
    public String getResAbsolutePath(String relativePath) {
        return getResAbsolutePath(inputResourcePath, relativePath);
    }

    @Nullable
    public static String getResAbsolutePath(String inputResourcePath, String relativePath) {
        if (inputResourcePath != null && relativePath != null) {
            if (inputResourcePath.endsWith("/") && relativePath.startsWith("/")) {
                return inputResourcePath.substring(0, inputResourcePath.lastIndexOf("/")) + relativePath;
            } else if (!inputResourcePath.endsWith("/") && !relativePath.startsWith("/")) {
                return inputResourcePath + "/" + relativePath;
            }
            return inputResourcePath + relativePath;
        }
        return null;
    }

    /**
     * Appends ".ttf" before joining, so "Bold" under "fonts" gives "fonts/Bold.ttf". Returns null
     * when fontResourcePath is null.
     */
    public String getFontPath(String fileName) {
        fileName = fileName + ".ttf";
        return getResAbsolutePath(fontResourcePath, fileName);
    }

    @Override
    public String toString() {
        return "VideoEditOptions{" +
                "materialId=" + materialId +
                ", materialName='" + materialName +
                ", materialUrl=" + materialUrl +
                ", inputResourcePath='" + inputResourcePath +
                ", fontResourcePath='" + fontResourcePath +
                ", outputVideoPath=" + outputVideoPath +
                ", isAutoPlay=" + isAutoPlay +
                '}';
    }


    /**
     * Image or video inputs with a non-empty group are merged. The first member of a group becomes
     * a new multi_image or multi_video bean at that position, and each later member with the same
     * group adds its path and media settings to that bean's multiPath. All other inputs are kept
     * unchanged and in order. data must not be null.
     */
    public void setInputBeanList(List<InputBean> data) {
        List<InputBean> tmpBeanList = new ArrayList<>();
        Iterator<InputBean> beanIterator = data.iterator();
        while (beanIterator.hasNext()) {
            InputBean inputBean = beanIterator.next();
            if (("image".equals(inputBean.type) || "video".equals(inputBean.type)) && !StringUtils.isEmpty(inputBean.group)) {
                boolean hasLoop = false;
                for (InputBean tmpBean : tmpBeanList) {
                    // Matching is by group alone, so a video whose group was first opened by an
                    // image is added to that multi_image bean.
                    if (!StringUtils.isEmpty(tmpBean.group) && tmpBean.group.equals(inputBean.group)) {
                        tmpBean.multiPath.add(new InputMultiBean(inputBean.path, inputBean.width, inputBean.height, inputBean.autoScaleFit, inputBean.mask, inputBean.maxLength, inputBean.aspectRatioType));
                        // minPathCount is updated to the current path count each time a later
                        // member joins.
                        tmpBean.minPathCount = tmpBean.multiPath.size();
                        hasLoop = true;
                    }
                }
                if (!hasLoop) {
                    InputBean tmpBean = new InputBean();
                    Context context = BasicConfig.getInstance().getAppContext();
                    tmpBean.type = inputBean.type.equals("image") ? "multi_image" : "multi_video";
                    tmpBean.title = inputBean.type.equals("image") ? context.getString(R.string.select_multi_photo_tips) : context.getString(R.string.select_multi_video_tips);
                    tmpBean.tips = context.getString(R.string.please_replace_photos);
                    // The id comes from the raw input count: with five inputs, every merged bean
                    // gets id "6".
                    tmpBean.id = String.valueOf(data.size() + 1);
                    tmpBean.group = inputBean.group;
                    tmpBean.multiPath = new ArrayList<>();
                    tmpBean.multiPath.add(new InputMultiBean(inputBean.path, inputBean.width, inputBean.height, inputBean.autoScaleFit, inputBean.mask, inputBean.maxLength, inputBean.aspectRatioType));
                    tmpBeanList.add(tmpBean);
                }
            } else {
                tmpBeanList.add(inputBean);
            }
        }

        for (InputBean bean : tmpBeanList) {
            if (bean.getMultiPath().size() > 0) {
                try {
                    // Titles act as format strings filled with the path count, so a "%d" title
                    // with three paths becomes "3". Any formatting error leaves the title
                    // unchanged.
                    bean.title = String.format(bean.title, bean.getMultiPath().size());
                } catch (Exception e) {
                }
            }
        }
        this.inputBeanList = tmpBeanList;
    }

    /**
     * Matches "camera" case-sensitively and returns false when the list is unset or empty.
     */
    public boolean containCameraType() {
        if (inputBeanList == null || inputBeanList.isEmpty()) {
            return false;
        }

        for (InputBean bean : inputBeanList) {
            if ("camera".equals(bean.type)) {
                return true;
            }
        }
        return false;
    }
}
