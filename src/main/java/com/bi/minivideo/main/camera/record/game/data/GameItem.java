/*
 * Holds the list-side state of one game entry: the GameBean it shows, its category and position,
 * whether it is selected or recommended, and its download progress and local zip and unzip paths.
 * downloadState is meant to hold one of the DOWNLOAD_STATE constants and itemType one of the
 * ITEM_TYPE constants. GameDataUtils.toExpressionInfo reads the bean and type from it.
 */
package com.bi.minivideo.main.camera.record.game.data;


import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GameItem {
    public static final int ITEM_TYPE_NONE = 0; //初始化的时候为此类型
    public static final int ITEM_TYPE_NORMAL = 1; //普通的贴纸分类

    public static final int DOWNLOAD_STATE_NONE = 0; //初始状态 未下载
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;// 下载中
    public static final int DOWNLOAD_STATE_FINISH = 2; //下载完成
    public static final int DOWNLOAD_STATE_ERROR = 3;//下载错误


    private boolean isRecommend = false;//是否是推荐类别

    /**
     * Copied as a string into ExpressionInfo.mType by GameDataUtils.toExpressionInfo.
     */
    public GroupExpandJson.ExpressionType type;
    public int id;//类型id
    public int position;
    public int categoryID;
    public int itemType = ITEM_TYPE_NONE;
    /**
     * May be null until setGameBean is called; GameDataUtils.toExpressionInfo reads it without a
     * null check.
     */
    public GameBean mGame;

    /**
     * Both paths start as empty strings rather than null, so they can be concatenated or compared
     * before a download sets them.
     */
    public String unzipPath = "";//解压缩路径
    public String zipPath = ""; //zip压缩路径
    public boolean isSelected;//是否被选中，默认false

    public int downloadState = DOWNLOAD_STATE_NONE; //下载状态 0代表未下载 1代表在下载 2代表下载完成
    public int progeress; //下载进度

    public void setGameBean(GameBean mGame) {
        this.mGame = mGame;
    }

    public GameBean getGameBean() {
        return this.mGame;
    }

    public boolean isRecommendType() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    public String toString() {
        // categoryID is printed under the label "type".
        return "GameItem{" +
                "id=" + id +
                "type=" + categoryID +
                ", mGame=" + mGame +
                ", unzipPath='" + unzipPath + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", isSelected=" + isSelected +
                ", downloadState=" + downloadState +
                ", progeress=" + progeress +
                '}';
    }
}
