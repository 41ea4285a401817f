/*
 * Models one recommendation feed item as a data-binding observable that can also be serialized.
 * Bound setters notify either their own property id or _all, so views refresh when the item
 * changes. manualCalculateHeight estimates the item's pixel height before layout. It sums fixed dp
 * sizes for the header, the title lines, the comment rows and the toolbar, converts that sum to
 * pixels, and adds a video height based on the screen width and the video's feeds ratio. Of the
 * methods that dereference videoInfo, only getResId, getSeqId and getUserId check it for null.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Build;
import android.text.TextUtils;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.PropertyIds;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.TextSizeUtil;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class RecommendFeed extends BaseObservable implements Serializable {

    public static final int ITEM_TYPE_NONE_AD = 0;
    public static final int ITEM_TYPE_AD = 1;

    public VideoInfoResp videoInfo;
    public Advertise advertise;
    public boolean isFocusUser;
    public int dateType;
    public List<RecommendFeedComment> commentViews;
    private boolean isLikeVideo;
    private int itemType = ITEM_TYPE_NONE_AD;
    /**
     * Set as a side effect of getVideoHeight and read by getVideoWidth, so the width is correct
     * only after getVideoHeight has run at least once.
     */
    private int marginWidth;

    @Bindable
    public VideoInfoResp getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoResp videoInfo) {
        this.videoInfo = videoInfo;
        notifyPropertyChanged(PropertyIds.videoInfo);
    }

    @Bindable
    public Advertise getAdvertise() {
        return advertise;
    }

    public void setAdvertise(Advertise advertise) {
        this.advertise = advertise;
        notifyPropertyChanged(PropertyIds.advertise);
    }

    public long getResId() {
        return videoInfo != null ? videoInfo.resid : 0L;
    }

    public long getSeqId() {
        return videoInfo != null ? videoInfo.seqid : 0L;
    }

    public long getUserId() {
        return videoInfo != null ? videoInfo.uid : 0L;
    }

    @Bindable
    public boolean isLikedVideo() {
        // True if either the local flag or videoInfo reports a like, so clearing only one side
        // leaves it true; setLikedVideo keeps both sides in step.
        return isLikeVideo || videoInfo.isLiked();
    }

    public void setLikedVideo(boolean likeVideo) {
        isLikeVideo = likeVideo;
        videoInfo.isLiked = likeVideo;
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public boolean isFocusUser() {
        return isFocusUser;
    }

    public void setFocusUser(boolean focusUser) {
        isFocusUser = focusUser;
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
        notifyPropertyChanged(PropertyIds.dateType);
    }

    @Bindable
    public List<RecommendFeedComment> getCommentViews() {
        return commentViews;
    }

    public void setCommentViews(List<RecommendFeedComment> commentViews) {
        this.commentViews = commentViews;
        notifyPropertyChanged(PropertyIds._all);
    }

    private int getVideoWidth() {
        return ScreenUtils.getInstance().getWidthPixels() - marginWidth * 2;
    }

    private int getVideoHeight() {
        // The margin is recomputed on each call; below API 21 it is reduced by 9dp, which makes
        // the video wider there.
        marginWidth = ScreenUtils.getInstance().getPercentWidth(0.032f);
        if (Build.VERSION.SDK_INT<21){
            marginWidth = ScreenUtils.getInstance().getPercentWidth(0.032f)- DensityUtil.dip2px(BasicConfig.getInstance().getAppContext(), 9f);
        }
        // For example, with a 1080-pixel screen and a margin of 34, the width is 1012, and a
        // getFeedsDpi of 1.25 gives a height of 1265 pixels.
        return (int) (getVideoWidth() * videoInfo.getFeedsDpi());
    }

    private String getToptic(){
        // Starts with a double-quote character and appends "#name " for each topic whose name is
        // not empty; the only use here is measuring the title width.
        StringBuilder topTitle = new StringBuilder("\"");
        if(videoInfo.topics == null || videoInfo.topics.size() == 0){
            return topTitle.toString();
        }
        for (Topic item : videoInfo.topics) {
            if(TextUtils.isEmpty(item.name)){
                continue;
            }
            topTitle.append("#");
            topTitle.append(item.name);
            topTitle.append(" ");
        }
        return topTitle.toString();
    }

    public int manualCalculateHeight(int index) {
        int avatarHeight = 32;
        int videoHeight = 0;
        int titleHeight = 0;
        int firstLineCommentHeight = 0;
        int secondLineCommentHeight = 0;
        int addCommentHeight = 40;
        int totalCommentHeight = 0;
        int dividerHeight = 0;

        videoHeight = getVideoHeight();

        if (TextUtils.isEmpty(videoInfo.getResDesc())) {
            titleHeight = 0;
        } else {
            titleHeight = 33;
            // 标题按视频宽度折行后的行数
            int textWidth = (int) TextSizeUtil.getTextWidth(videoInfo.getResDesc()
                    + getToptic(), 14)
                    / getVideoWidth();
            // The cast applies to the measured width before the division, so this is an integer
            // quotient, and adding 1 makes it a line count; for example, 2500 px over a 1012 px
            // width gives 2 + 1 = 3 lines.
            textWidth += 1;
            // A single line keeps the fixed 33 dp. With more lines, each line gets the text height
            // in dp plus 19 dp, and 4 dp separates the lines: 20 dp text over 3 lines gives 39 * 3
            // + 4 * 2 = 125 dp.
            if (textWidth > 1) {
                titleHeight = ScreenUtils.getInstance().pxToDp(
                                TextSizeUtil.getTextHeight(videoInfo.getResDesc(), 14))
                        + 7 + 7 + 5;
                titleHeight = titleHeight * textWidth + 4 * (textWidth -1);
            }
        }

        // One comment reserves one 16 dp row, two or more reserve two rows, and a null or empty
        // list reserves none.
        if (!CollectionsHelper.isNullOrEmpty(commentViews)) {
            if (commentViews.size() > 1) {
                firstLineCommentHeight = 16;
                secondLineCommentHeight = 16;
            } else {
                firstLineCommentHeight = 16;
                secondLineCommentHeight = 0;
            }
        }
        if (videoInfo.commentCount > 2) {
            totalCommentHeight = 16;
        }

        //dividerHeight == item_divider
        dividerHeight = 0;
        //item_comment_toolbar
        int viewHeight = (72 + titleHeight + firstLineCommentHeight + secondLineCommentHeight
                + totalCommentHeight + addCommentHeight + 12 + dividerHeight);
        // The fixed parts are summed in dp and converted once; videoHeight is already in pixels
        // and is added afterwards. For example, a feed with no title and no comments adds 72 + 40
        // + 12 = 124 dp to the video height.
        viewHeight = ScreenUtils.getInstance().dpToPx(viewHeight);

        viewHeight += videoHeight;

        MLog.debug("RecommendFeed",
                "index=%d，manualCalculateHeight, viewHeight=%d，avatarHeight=%d，videoHeight=%d，titleHeight=%d，firstLineCommentHeight=%d，"
                        + "secondLineCommentHeight=%d，addCommentHeight=%d，totalCommentHeight=%d", index, viewHeight, avatarHeight,
                videoHeight, titleHeight, firstLineCommentHeight, secondLineCommentHeight, addCommentHeight, totalCommentHeight);
        return viewHeight;
    }

    @Override public String toString() {
        return "RecommendFeed{" +
                "videoInfo=" + videoInfo +
                ", advertise=" + advertise +
                ", isFocusUser=" + isFocusUser +
                ", dateType=" + dateType +
                ", commentViews=" + commentViews +
                ", isLikeVideo=" + isLikeVideo +
                ", marginWidth=" + marginWidth +
                '}';
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
