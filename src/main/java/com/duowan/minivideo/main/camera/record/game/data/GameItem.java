/*
 * List-row state for one game. It wraps its GameBean with the row's position, selection, recommend
 * flag, download progress and local zip and unzip paths.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * <p>
 * 游戏列表item 实体类
 */
@DontProguardClass
public class GameItem {

    /**
     * Values for itemType. A new item starts at ITEM_TYPE_NONE.
     */
    public static final int ITEM_TYPE_NONE = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    /**
     * Values for downloadState, from none through downloading to finished or error. Nothing here
     * enforces the order of the steps.
     */
    public static final int DOWNLOAD_STATE_NONE = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATE_FINISH = 2;
    public static final int DOWNLOAD_STATE_ERROR = 3;


    public int position;
    public int id;
    public int type;
    /**
     * Kept private behind isRecommendType and setIsRecommend. It defaults to false.
     */
    private boolean isRecommend = false;
    public GameBean mGame;
    public int itemType = ITEM_TYPE_NONE;
    /**
     * Both paths default to empty strings rather than null.
     */
    public String unzipPath = "";
    public String zipPath = "";
    public boolean isSelected;
    public int downloadState = DOWNLOAD_STATE_NONE;
    /**
     * Stored as given, with no clamping. It is printed by toString next to downloadState.
     */
    public int progeress;

    public void setGameBean(GameBean gameBean) {
        mGame = gameBean;
    }

    public GameBean getGameBean() {
        return mGame;
    }

    public boolean isRecommendType() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    public String toString() {
        return "GameItem{" +
                "id=" + id +
                "type=" + type +
                ", mGame=" + mGame +
                ", unzipPath='" + unzipPath + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", isSelected=" + isSelected +
                ", downloadState=" + downloadState +
                ", progeress=" + progeress +
                '}';
    }
}
