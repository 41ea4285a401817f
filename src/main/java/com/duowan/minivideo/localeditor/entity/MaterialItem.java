/*
 * A serializable material record, so it can travel in a Bundle, as
 * MaterialLocalVideoResultFragment.newInstance does. It maps its own fields onto the ItemData
 * interface and derives preview URLs and an id from its raw fields. bi_preview_img may hold
 * several URLs joined by '|'. When bi_id is empty, an id is taken from the materialId parameter of
 * action_url.
 */
package com.duowan.minivideo.localeditor.entity;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.duowan.minivideo.localeditor.widget.MaterialCardCellLayout.ItemData;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;

import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialItem implements ItemData, Serializable {

    public int subscrip;
    public String strategy;
    public String server;
    public String type;
    public static String TYPE_AD = "ad";

    public String dispatchId;

    public int id;
    public String bi_id;
    public String bi_name;
    public String author_name;
    public String bi_img;
    public List<InputBean> input_list;
    public String bi_preview_img;
    public String bi_preview_video;
    public String bi_cate_type;
    public String action_url;

    public int bi_required;
    public String bi_submit_name;
    public int watermark;
    public float score;
    public VideoInputBean video_input;
    public VideoOutputBean video_output;
    public int gp_price;    // gp 价格

    public String biPreviewH5url;
    public String biBackground;

    public List<MaterialFormItem> biForm;

    public String sku_id;
    public String video_source;

    /**
     * The four ItemData methods return bi_img, bi_name, bi_cate_type and subscrip without changing
     * them.
     */
    @Override
    public String imgUrl() {
        return bi_img;
    }

    @Override
    public String imgDesc() {
        return bi_name;
    }

    @Override
    public String cateType() {
        return bi_cate_type;
    }

    @Override
    public int subscript() {
        return subscrip;
    }

    public boolean isPayLock() {
        return false;
    }

    public int getPayState() {
        return 0;
    }

    /**
     * Returns the first preview URL, or an empty string when bi_preview_img is empty; for example,
     * "a.jpg|b.jpg" gives "a.jpg".
     */
    public String getPreviewImgUrl() {
        String[] previewImgs = getPreViewImgUrls();
        return previewImgs != null && previewImgs.length != 0 ? previewImgs[0] : "";
    }

    public String[] getPreViewImgUrls() {
        if (TextUtils.isEmpty(bi_preview_img)) {
            return null;
        }

        // split takes a regular expression, so the pipe must be escaped; an unescaped pipe would
        // split between every character. Trailing empty parts are dropped, so "a|b|" gives two
        // entries, while "|a" gives an empty first entry and thus an empty preview URL.
        String[] previewImgs = bi_preview_img.split("\\|");

        return previewImgs;
    }

    public String getPreviewVideo() {
        return bi_preview_video;
    }

    public boolean isWaterPayLock() {
        return false;
    }

    public int getWaterPayState() {
        return 0;
    }

    /**
     * String concatenation turns a null bi_id into "null_WATERMASK".
     */
    public String getWaterPayBiId() {
        return this.bi_id + "_WATERMASK";
    }

    public String getBiIdOrMateriaId(){

        String bIdOrMid = this.bi_id;
        // without a bi_id, fall back to the materialId query parameter of action_url
        if (TextUtils.isEmpty(this.bi_id) && !TextUtils.isEmpty(this.action_url)) {
            String query = Uri.parse(this.action_url).getQuery();
            // getQuery returns null when the URL has no query, and the empty array then skips the
            // loop.
            String[] params = query == null ? new String[0] : query.split("&");
            if (params != null && params.length > 0) {
                for (String param : params) {
                    String[] keyValue = param.split("=");
                    // Pairs without exactly one '=' are skipped, so "materialId=a=b" does not
                    // match; the break makes the first match win.
                    if (keyValue != null && keyValue.length == 2 && keyValue[0].equals("materialId")) {
                        bIdOrMid = keyValue[1];
                        break;
                    }
                }
            }
        }

        return bIdOrMid;
    }

    public boolean isPayWithADToast() {
        return false;
    }

    /**
     * The download constants share the value 2 and the jump constants share the value 1.
     */
    public static final int AD_DOWNLOAD = 2;
    public static final int AD_JUMP = 1;
    public static final int EXTERNAL_AD_DOWNLOAD = 2;
    public static final int EXTERNAL_AD_JUMP = 1;

}
