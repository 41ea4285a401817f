/*
 * Serializable data record for one material, exposing display fields through the IData methods and
 * carrying ad, membership and video-editing settings as public fields. Helper methods derive
 * values from the raw fields: preview image URLs split from a '|'-separated string, an id fallback
 * read from the action URL query, and a local file path under the '.localVideo' cache directory.
 * resourcePath, resourceFileName and isDownloaded all go through resourceURL, which strips the
 * query from video_source before it is hashed, so the three agree on one file name. needReload
 * compares the camera output size of this item's inputs with that of another item.
 */
package com.bi.basesdk.pojo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.log.TaggedLogger;
import com.duowan.minivideo.localeditor.entity.MaterialFormItem;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;

import java.io.File;
import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialItem implements IData, Serializable {

    public static final String TODAY_PREFIX_WATCH_AD_LOCK = "today_watch_ad_lock_";
    public static final String PREFIX_WATCH_AD_LOCK = "watch_ad_lock_";

    public static final int AD_JUMP = 1;
    public static final int AD_DOWNLOAD = 2;

    public static final int EXTERNAL_AD_JUMP = 1;
    public static final int EXTERNAL_AD_DOWNLOAD = 2;
    public static final int EXTERNAL_AD_GDT = 2;
    public static final int EXTERNAL_AD_TT = 4;

    public static final String MEMBER_ONE_YEAR = "MEMBER_ONE_YEAR";
    public static final String MEMBER_ONE_MONTHS = "MEMBER_ONE_MONTHS";
    public static final String MEMBER_THREE_MONTHS = "MEMBER_THREE_MONTHS";
    public static final String MEMBER_GIFTS = "MEMBER";
    public static final String FESTIVAL_BI_ID = "MEMBER";

    public String dispatchId;
    public String server;
    public String strategy;
    public String subscrip;
    public String uid;
    public String type;
    public String provider;
    public int shareFrom;
    public String bi_id;
    public String bi_name;
    public String bi_img;
    public String bi_video_resource;// 视频资源文件下载路径
    public String bi_video_resource_size;// 视频资源文件大小
    public String bi_preview_video;
    public String bi_preview_img;
    public String bi_preview_h5url;
    public String bi_cate_type;
    public String bi_check_condition;
    public String bi_video_libraryFont;// 视频的字体资源
    public String bi_background;// 视频的背景资源
    public int bi_video_is_client;// 是否需要客户端合成视频
    public String price;//商品iap价格
    public String display_price;//商品displayprice
    public String class_name;
    public String app_name;
    public String app_package;
    public String bi_level;//素材级别
    public int action;//跳转方式
    public int watermark; //是否显示水印
    public int external_ad_type;// 外链广告数据源类型：1跳转 2下载
    /**
     * Besides being returned by actionUrl, its query is scanned by getBiIdOrMateriaId for a
     * materialId when bi_id is empty.
     */
    public String action_url;//链接
    public int is_set_desktop;
    public long hashTag;
    public List<String> keywords;
    public float score;
    public int show_pro_button; //跳转专业模式
    public List<ToastItem> toast;
    public int show_toast;
    public int show_close_btn;
    public int bi_required;
    public String bi_submit_name;
    public String bi_voice_template;
    /**
     * Feeds resourceURL; everything after the last '?' is dropped before hashing, so URLs that
     * differ only in that part map to the same local file.
     */
    public String video_source;
    public String draftid = null;// 草稿id
    public String authorName;//作者名字
    /**
     * Joined with bi_id as '<id>_<bi_id>' to name this item's directory in resourcePath.
     */
    public int id;
    public GoodsExt bi_goods_ext; //关联数据
    public MaterialBarInfo barinfo;
    public int backup_external_ad_type;//备份外链广告数据源类型：1跳转 2 下载

    public int sourceFrom;

    /**
     * Maps sourceFrom to a statistics value: 23 gives "1", 999 gives "2", and any other value
     * gives an empty string.
     */
    public String getSourceFromStatistic() {
        if (sourceFrom == 23) {
            return "1";
        } else if (sourceFrom == 999) {
            return "2";
        }
        return "";
    }
    
    public String backup_extern_id;
    public String extern_id;//广告ID

    public MaterialAppConditionInfo app_condition; //广告需要的权限
    public List<MaterialFormItem> bi_form;

    public BiShare social_share;
    public BiShare bi_share = null;
    
    public int progress = 0; //下载进度
    
    public boolean selected = false;
    
    public MaterialLockRequiredInfo bi_required_ext;

    /**
     * 素材形式
     */
    public List<InputBean> input_list;
    public VideoInputBean video_input;
    public VideoOutputBean video_output;

    @Override
    public String imgUrl() {
        return bi_img;
    }

    @Override
    public String imgDesc() {
        return bi_name;
    }

    @Override
    public List<String> keywords() {
        return keywords;
    }

    @Override
    public String cateType() {
        return bi_cate_type;
    }

    public MaterialBarInfo barInfo() {
        return barinfo;
    }

    @Override
    public int subscript() {
        // A null or non-numeric subscrip makes valueOf throw; the exception is swallowed and 0 is
        // returned, so "3" gives 3 and "new" gives 0.
        try {
            return Integer.valueOf(subscrip);
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Returns the first entry of the split preview list, or "" when bi_preview_img is empty; for
     * "|b.jpg" the first entry is itself "", so "" is returned as well.
     */
    public String getPreviewImgUrl() {
        String[] previewImgUrls = getPreViewImgUrls();
        if (previewImgUrls != null && previewImgUrls.length != 0) {
            return previewImgUrls[0];
        }
        return "";
    }

    /**
     * bi_preview_img 以 "|" 分隔的多张预览图
     */
    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(bi_preview_img)) {
            return null;
        }
        // The pipe is escaped because split takes a regex; trailing empty entries are dropped, so
        // "a|b|" yields two URLs.
        return bi_preview_img.split("\\|");
    }

    @Override
    public String actionUrl() {
        return action_url;
    }

    public String getPreviewVideo() {
        return bi_preview_video;
    }

    public String getWaterPayBiId() {
        return bi_id + "_WATERMASK";
    }

    public String getWaterPayName() {
        return bi_name + "_WATERMASK";
    }

    public VideoInputBean getVideo_input() {
        return video_input;
    }

    public void setVideo_input(VideoInputBean video_input) {
        this.video_input = video_input;
    }

    public VideoOutputBean getVideo_output() {
        return video_output;
    }

    public void setVideo_output(VideoOutputBean video_output) {
        this.video_output = video_output;
    }

    public List<InputBean> getInput_list() {
        return input_list;
    }

    public void setInput_list(List<InputBean> input_list) {
        this.input_list = input_list;
    }

    /**
     * bi_id 为空时，从 action_url 的 materialId 参数中取
     */
    public String getBiIdOrMateriaId() {
        if (TextUtils.isEmpty(bi_id) && !TextUtils.isEmpty(action_url)) {
            String query = Uri.parse(action_url).getQuery();
            if (query != null) {
                String[] params = query.split("&");
                for (String param : params) {
                    String[] pair = param.split("=");
                    if (pair.length == 2 && pair[0].equals("materialId")) {
                        return pair[1];
                    }
                }
            }
        }
        return bi_id;
    }

    public boolean containCameraType() {
        // A null or empty input_list returns false; the match is case-sensitive on the exact type
        // "camera".
        if (input_list != null && !input_list.isEmpty()) {
            for (InputBean inputBean : input_list) {
                if ("camera".equals(inputBean.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String resourcePath() {
        return AppCacheFileUtil.getCacheDirPath(".localVideo") + "/" + id + "_" + bi_id + File.separator
                + videoFileNameFromUrl(resourceURL());
    }

    private String videoFileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The file name is the HashUtil hash of the query-stripped URL; an empty URL gives an
            // empty name instead of a hash.
            return HashUtil.hash(url);
        }
        return "";
    }

    public String resourceURL() {
        return removeSizeFromUrl(getVideoSource());
    }

    /**
     * 去掉 url 中 "?" 之后的部分
     */
    private String removeSizeFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Cuts at the last '?', so "a?x?y" becomes "a?x"; a URL without '?' comes back
            // unchanged, and null passes through as null.
            int lastIndexOf = url.lastIndexOf("?");
            if (lastIndexOf > -1) {
                url = url.substring(0, lastIndexOf);
            }
        }
        return url;
    }

    public String getVideoSource() {
        return video_source;
    }

    /**
     * True when the file at resourcePath() exists. When video_source is empty the path names the
     * item directory, so false is returned.
     */
    public Boolean isDownloaded() {
        TaggedLogger.log("MaterialItem", "isDownloaded");
        String path = resourcePath();
        TaggedLogger.log("MaterialItem", "resource path is " + path);
        if (path == null || TextUtils.isEmpty(resourceFileName())) {
            return false;
        }
        File file = new File(resourcePath());
        TaggedLogger.log("MaterialItem", "file exists? " + file.exists());
        return file.exists();
    }

    public String resourceFileName() {
        return videoFileNameFromUrl(resourceURL());
    }

    @Override
    public int iconType() {
        return 0;
    }

    @Override
    public String iconUrl() {
        return null;
    }

    /**
     * 如果有某类型一定需要客户端改分辨率，在这里做统一公共处理
     *
     * @param oldMaterialItem 老的对象
     * @return true代表需要重新加载
     */
    public boolean needReload(MaterialItem oldMaterialItem) {
        // Seeded with "camera" and 0x0, so an empty input list counts as a camera input of size
        // 0x0; input_list is iterated directly and must be non-null.
        String type = "camera";
        int width = 0;
        int height = 0;
        // Each input overwrites type and size, so when there is no camera input the last input
        // decides; a camera input instead takes the output size of its first multiCameraInfo entry
        // and ends the scan.
        for (InputBean inputBean : input_list) {
            type = inputBean.type;
            width = inputBean.width;
            height = inputBean.height;
            if (inputBean.type.equals("camera")) {
                width = inputBean.multiCameraInfo.get(0).output_width;
                height = inputBean.multiCameraInfo.get(0).output_height;
                break;
            }
        }
        // When the deciding input is not a camera, true is returned without looking at the old
        // item.
        if (!type.equals("camera")) {
            //camera 以外的一律都改
            return true;
        }

        //以下为对比照相的所有相关的属性
        String oldType = "camera";
        int oldWidth = 0;
        int oldHeight = 0;
        // Same scan over the old item, whose input_list must also be non-null.
        for (InputBean inputBean : oldMaterialItem.input_list) {
            oldType = inputBean.type;
            oldWidth = inputBean.width;
            oldHeight = inputBean.height;
            if (inputBean.type.equals("camera")) {
                oldWidth = inputBean.multiCameraInfo.get(0).output_width;
                oldHeight = inputBean.multiCameraInfo.get(0).output_height;
                break;
            }
        }

        // The result depends on the types and sizes. For example, new type "camera" and old type
        // "camera" with equal sizes give false. An empty old list leaves oldType as "camera", sizes 0.
        if (oldType.endsWith(type) && oldWidth == width && oldHeight == height){
            return  false;
        }

        return true;
    }

}
