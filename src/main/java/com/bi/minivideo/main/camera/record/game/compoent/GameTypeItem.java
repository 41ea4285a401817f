/*
 * A grid cell view that renders one GameItem for the brick list. setData fills in the thumbnail,
 * name and music tag and decides whether the cell accepts clicks; it then shows the selection mark
 * and download progress. Clicks are forwarded as brick event 100 to eventHandler only while
 * itemEnabled is true, and disabled cells are drawn at reduced alpha. The cell keeps the last
 * bound GameItem, so refreshSelectState and refreshProgress can redraw just those parts when
 * GameTypeComponent handles a GridPositionMessage.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.baseui.widget.RectProgressBar;
import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import tv.athena.core.axis.ServiceAxis;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

@BrickView("GAME_TYPE_ITEM_TYPE")
public class GameTypeItem extends FrameLayout implements IDecoration {
    @BrickEventHandler("GAME_TYPE_ITEM_TYPE")
    public IBrickEventHandler eventHandler;

    private TextView tvName;
    private ImageView imgThumb;
    private FrameLayout layoutSelected;
    private ImageView imgBgProgress;
    private RectProgressBar rectProgress;
    private ImageView imgDownload;
    private ImageView imgSelect;
    private ImageView imgTagIcon;
    /**
     * The last item passed to setData. The refresh methods and updateDecoration do nothing while
     * it is null.
     */
    private GameItem gameItem;
    /**
     * Reassigned on every bind whose item has a GameBean, so a reused cell does not keep a
     * previous item's enabled state.
     */
    private boolean itemEnabled = true;
    private Context context;

    public GameTypeItem(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GameTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Inflates item_game_type into this FrameLayout. On API 21 and later, where view outlines
     * exist, it clips the thumbnail and the progress background to rounded corners with a 1dp
     * radius.
     */
    private void initViews(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.item_game_type, this);
        tvName = view.findViewById(R.id.tv_name);
        imgThumb = view.findViewById(R.id.img_thumb);
        layoutSelected = view.findViewById(R.id.layout_selected);
        imgSelect = view.findViewById(R.id.img_select);
        imgBgProgress = view.findViewById(R.id.img_bg_progress);
        rectProgress = view.findViewById(R.id.rect_progress);
        imgDownload = view.findViewById(R.id.img_download);
        imgTagIcon = view.findViewById(R.id.img_tag_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgThumb.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is computed from the view's current size whenever it is
                    // requested, so the rounding follows resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 1.0F));
                }
            });

            imgThumb.setClipToOutline(true);
        }

        imgBgProgress = view.findViewById(R.id.img_bg_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgBgProgress.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(context, 1.0F));
                }
            });

            imgBgProgress.setClipToOutline(true);
        }

        // The listener sits on the inflated view, so the enabled check in onItemClick gates every
        // tap on the cell.
        view.setOnClickListener(v -> {
            onItemClick(v);
        });
    }

    private void onItemClick(View v) {
        if (itemEnabled) { //设置是否可以点击
            if (eventHandler != null) {
                // 100: click event
                eventHandler.handleBrickEvent(100);
            }
        }
    }

    @SetBrickData("GAME_TYPE_ITEM_TYPE")
    public void setData(GameItem item) {
        MLog.debug("GameTypeItem", "gameItem:" + item);
        // A null item leaves the cell showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        this.gameItem = item;
        if (item.getGameBean() != null) {
            if (gameItem.itemType == 0) { // 为取消item
                imgThumb.setImageDrawable(getResources().getDrawable(R.drawable.expression_clear));
                if (ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) { //没有缓存视频，可以点击
                    itemEnabled = true;
                    ImageViewUtil.updateImageViewAlpha(imgThumb, 255);
                } else { //设置多段录像，item 设置为不可点击
                    itemEnabled = false;
                    ImageViewUtil.updateImageViewAlpha(imgThumb, 102);
                }
            } else {
                enableItem();
                // Uses recommendPic when it is present and falls back to thumb when it is empty;
                // the placeholder shows until the image loads.
                if (!FP.empty(item.getGameBean().recommendPic)) {
                    ImageLoader2.loadUrlWithPlaceholder(item.getGameBean().recommendPic, imgThumb, R.drawable.panel_buffer_image);
                } else {
                    ImageLoader2.loadUrlWithPlaceholder(item.getGameBean().thumb, imgThumb, R.drawable.panel_buffer_image);
                }
            }
            tvName.setText(item.getGameBean().name);

            //设置是否可以点击
            setVoiceExpressionIcon(item.getGameBean());

            //设置单个表情的denable 可以点击
            ItemExpandJson json = item.getGameBean().getExpandJsonObj();
            // itemEnable 0 lets recorded break points disable the cell. Any other value, or a
            // missing expand json, keeps the state set above.
            if (json != null && json.itemEnable == 0) {
                setNormalEnable(item.getGameBean());
            }
        }

        setSelectState(item);
        setProgress(item);
    }

    /**
     * Shows the progress bar over its background and hides the selected frame with INVISIBLE,
     * which, unlike GONE, keeps the frame's space in the layout.
     */
    private void showLoading(GameItem item) {
        rectProgress.setProgress(item.progeress);
        rectProgress.setVisibility(VISIBLE);
        imgBgProgress.setVisibility(VISIBLE);
        layoutSelected.setVisibility(INVISIBLE);
    }

    private void hideLoading() {
        rectProgress.setVisibility(GONE);
        imgBgProgress.setVisibility(GONE);
        layoutSelected.setVisibility(VISIBLE);
    }

    /**
     * operationType "1" and "2" each get a music icon and the music enablement rules. Any other
     * value, including null, hides the tag.
     */
    private void setVoiceExpressionIcon(GameBean gameItem) {
        if (gameItem == null) {
            return;
        }
        String type = gameItem.operationType;
        if ("1".equals(type)) {
            setVoiceIcon(R.drawable.icon_exp_with_music);
            setMusicItemEnable(gameItem);
        } else if ("2".equals(type)) {
            setVoiceIcon(R.drawable.icon_exp_change_music);
            setMusicItemEnable(gameItem);
        } else {
            imgTagIcon.setVisibility(GONE);
        }
    }

    private void setVoiceIcon(int resId) {
        imgTagIcon.setVisibility(VISIBLE);
        imgTagIcon.setImageResource(resId);
    }

    private void setMusicItemEnable(GameBean gameItem) {
        if (gameItem == null) {
            return;
        }

        // type serves only as a log code: 2 means recorded break points and 3 means music
        // expressions are forbidden, with 3 winning when both apply. Any nonzero value disables
        // the cell.
        int type = 0;
        if (ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {  // 有缓存视频，不能切换音乐
            type = 2;
        }
        if (ServiceAxis.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
            type = 3;
        }
        if (type > 0) {
            MLog.info("GameTypeItem", "[setMusicItemEnable] music expression disable, setMusicItemEnable=" + type + ", id=" + gameItem.id + " " + gameItem.name);
            disableItem();
        } else {
            enableItem();
        }
    }

    private void setNormalEnable(GameBean gameItem) {
        // Only ever disables; with no break points it keeps whatever state setData set earlier.
        if (gameItem == null) {
            return;
        }
        if (ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            MLog.info("GameTypeItem", "[setNormalEnable] setMusicItemEnable=" + gameItem.id);
            disableItem();
        }
    }

    private void enableItem() {
        // Alpha 255 is fully opaque; disableItem uses 102, which is 40 percent, the same dimming
        // used for the clear item.
        itemEnabled = true;
        ImageViewUtil.updateImageViewAlpha(imgThumb, 255);
        ImageViewUtil.updateImageViewAlpha(imgTagIcon, 255);
    }

    private void disableItem() {
        itemEnabled = false;
        ImageViewUtil.updateImageViewAlpha(imgThumb, 102);
        ImageViewUtil.updateImageViewAlpha(imgTagIcon, 102);
    }

    @Override
    public void updateDecoration(DecorationInfo decorationInfo) {
        // Recommend-type items get a 10dp left divider and others get 15dp, converted with the
        // application context. Nothing is set before data is bound.
        if (gameItem == null) {
            return;
        }
        if (gameItem.isRecommendType()) {
            decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 10.0F));
        } else {
            decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 15.0F));
        }
    }


    private void setProgress(GameItem item) {
        // downloadState 1 shows the progress overlay, and 0 or 3 show the download icon. Any other
        // state, such as 2, shows neither.
        MLog.debug("GameTypeItem", "setProgress gameItem:" + item.downloadState);
        // download state: 0 not downloaded, 1 downloading, 3 download failed
        if (item.downloadState == 1) {
            MLog.info("GameTypeItem", "gameItem showLoading");
            showLoading(item);
        } else {
            MLog.info("GameTypeItem", "gameItem hideLoading");
            hideLoading();
        }

        if (item.downloadState == 0
                || item.downloadState == 3) {
            imgDownload.setVisibility(VISIBLE);
        } else {
            imgDownload.setVisibility(GONE);
        }
    }

    private void setSelectState(GameItem item) {
        // Selection sets both the frame's selected state and the visibility of the check mark.
        MLog.debug("GameTypeItem", "setSelectState gameItem:" + item.isSelected);
        layoutSelected.setSelected(item.isSelected);

        if (item.isSelected) {
            imgSelect.setVisibility(VISIBLE);
        } else {
            imgSelect.setVisibility(GONE);
        }
    }

    /**
     * Lets GameTypeComponent redraw an on-screen cell without rebinding it; does nothing before
     * the first setData.
     */
    public void refreshProgress() {
        if (gameItem != null) {
            setProgress(gameItem);
        }
    }

    public void refreshSelectState() {
        if (gameItem != null) {
            setSelectState(gameItem);
        }
    }
}
