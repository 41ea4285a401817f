/*
 * A grid cell view for one GameItem, registered with brickfw under the GAME_TYPE_ITEM_TYPE key, so
 * the framework creates it, binds it through setData, injects eventHandler and asks it for
 * decoration. Binding loads the image and name, shows a tag icon for some operation types, and may
 * disable the cell through headset and ExpressionController checks, dimming it and ignoring
 * clicks. It then shows the selection mark and the download progress. Clicks forward event 100 to
 * the injected handler while the cell is enabled. refreshSelectState and refreshProgress let
 * GameTypeComponent redraw only those parts of a laid-out cell, using the item it last bound.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.widget.RectProgressBar;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.shenqu.ShenquManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.DecorationInfo;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.IDecoration;
import yang.brickfw.SetBrickData;

@BrickView("GAME_TYPE_ITEM_TYPE")
public class GameTypeItem extends FrameLayout implements IDecoration {
    /**
     * The item last bound. It is null before the first setData, and then updateDecoration and both
     * refresh methods do nothing.
     */
    private GameItem gameItem;
    private TextView nameText;
    private ImageView thumbImage;
    private FrameLayout selectedLayout;
    private ImageView selectIcon;
    private ImageView tagIcon;
    private ImageView progressBackground;
    private RectProgressBar progressBar;
    private ImageView downloadIcon;

    private Context mContext;

    /**
     * Cleared by disableItem, and set back to true only in setData for an item that has a
     * GameBean.
     */
    private boolean clickEnabled = true;

    /**
     * Injected by brickfw. While it is null, clicks are dropped.
     */
    @BrickEventHandler("GAME_TYPE_ITEM_TYPE")
    public IBrickEventHandler eventHandler;

    public GameTypeItem(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GameTypeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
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

    private void init(Context context) {
        mContext = context;
        // inflate attaches the layout to this FrameLayout, so the returned view is this cell.
        View view = inflate(context, R.layout.item_game_type, this);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        thumbImage = (ImageView) view.findViewById(R.id.img_thumb);
        selectedLayout = (FrameLayout) view.findViewById(R.id.layout_selected);
        selectIcon = (ImageView) view.findViewById(R.id.img_select);
        progressBackground = (ImageView) view.findViewById(R.id.img_bg_progress);
        progressBar = (RectProgressBar) view.findViewById(R.id.rect_progress);
        downloadIcon = (ImageView) view.findViewById(R.id.img_download);
        tagIcon = (ImageView) view.findViewById(R.id.img_tag_icon);

        // Rounded clipping is applied only on API 21 and above; older devices draw square corners.
        // The 1dp radius is converted to pixels against the view's size each time the outline is
        // asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbImage.setOutlineProvider(new ViewOutlineProvider() {

                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(mContext, 1));
                }
            });
            thumbImage.setClipToOutline(true);
        }

        progressBackground = (ImageView) view.findViewById(R.id.img_bg_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBackground.setOutlineProvider(new ViewOutlineProvider() {

                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenConverter.dip2px(mContext, 1));
                }
            });
            progressBackground.setClipToOutline(true);
        }

        // The whole cell is the click target.
        view.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        if (clickEnabled) {
            if (eventHandler != null) {
                // 100 is the event type that GameTypeComponent.onItemSelected listens for.
                eventHandler.handleBrickEvent(100);
            }
        }
    }

    @SetBrickData("GAME_TYPE_ITEM_TYPE")
    public void setData(final GameItem gameItem) {
        MLog.debug("GameTypeItem", "gameItem:" + gameItem);
        // A null item leaves the cell showing its previous content.
        if (gameItem == null) {
            return;
        }

        this.gameItem = gameItem;
        // Without a GameBean, the image, name, tag and enabled state keep their values from the
        // last binding, but the selection and progress are still updated below.
        if (gameItem.getGameBean() != null) {
            // A recycled cell may still be disabled from its last item.
            clickEnabled = true;
            // Full alpha (0xFF) undoes the dimming a reused cell may carry from disableItem.
            ImageViewUtil.updateImageViewAlpha(thumbImage, 0xFF);
            ImageViewUtil.updateImageViewAlpha(tagIcon, 0xFF);
            // A non-empty recommendPic is shown in place of thumb.
            if (!FP.empty(gameItem.getGameBean().recommendPic)) {
                ImageLoader2.loadImage(gameItem.getGameBean().recommendPic, thumbImage,
                        R.drawable.panel_buffer_image);
            } else {
                ImageLoader2.loadImage(gameItem.getGameBean().thumb, thumbImage,
                        R.drawable.panel_buffer_image);
            }

            nameText.setText(gameItem.getGameBean().name);

            // May call disableItem for music expressions.
            setVoiceExpressionIcon(gameItem.getGameBean());

            ItemExpandJson itemExpandJson = gameItem.getGameBean().getExpandJsonObj();
            if (itemExpandJson != null) {
                // Only an itemEnable value of 0 triggers the headset check. Other values, or a
                // missing expand object, leave the cell enabled unless the music check disabled
                // it.
                if (itemExpandJson.itemEnable == 0) {
                    setNormalEnable(gameItem.getGameBean());
                }
            }
        }

        setSelectState(gameItem);
        setProgress(gameItem);
    }

    private void showLoading(GameItem gameItem) {
        // The bar shows the item's progeress value.
        progressBar.setProgress(gameItem.progeress);
        progressBar.setVisibility(View.VISIBLE);
        progressBackground.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the selection overlay's space while the progress bar covers
        // it.
        selectedLayout.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        progressBackground.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);
    }

    private void setVoiceExpressionIcon(GameBean data) {
        if (data == null) {
            return;
        }

        String operationType = data.operationType;
        // Types "1" and "2" both get a tag icon and the music checks. Any other value, including
        // null, hides the tag.
        if ("1".equals(operationType)) {
            setTagIcon(R.drawable.icon_exp_with_music);
            setMusicItemEnable(data);
        } else if ("2".equals(operationType)) {
            setTagIcon(R.drawable.icon_exp_change_music);
            setMusicItemEnable(data);
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    private void setTagIcon(int res) {
        tagIcon.setVisibility(View.VISIBLE);
        tagIcon.setImageResource(res);
    }

    private void setMusicItemEnable(GameBean data) {
        if (data == null) {
            return;
        }
        // 0 means enabled, 2 means the headset check failed, and 3 means ExpressionController
        // asked to disable. The later check overwrites, so the log shows 3 when both apply. Any
        // value above 0 disables the cell.
        int setMusicItemEnable = 0;
        if (ServiceLocator.getService(ShenquManager.class).getHeadsetPlugType() > 0) {
            setMusicItemEnable = 2;
        }
        if (ServiceLocator.getService(ExpressionController.class).shouldDisableMusicExpression()) {
            setMusicItemEnable = 3;
        }

        if (setMusicItemEnable > 0) {
            MLog.info("GameTypeItem", "[setMusicItemEnable] music expression disable, "
                    + "setMusicItemEnable=" + setMusicItemEnable + ", id=" + data.id);
            disableItem();
        }
    }

    private void setNormalEnable(GameBean data) {
        if (data == null) {
            return;
        }
        int setMusicItemEnable = 0;
        // Unlike setMusicItemEnable, only the headset check applies here.
        if (ServiceLocator.getService(ShenquManager.class).getHeadsetPlugType() > 0) {
            setMusicItemEnable = 2;
        }

        if (setMusicItemEnable > 0) {
            MLog.info("GameTypeItem", "[setNormalEnable] setMusicItemEnable=" + data.id);
            disableItem();
        }
    }

    /**
     * The dimmed alpha of 0x66 stays until the next setData for an item with a GameBean restores
     * full alpha.
     */
    private void disableItem() {
        clickEnabled = false;
        ImageViewUtil.updateImageViewAlpha(thumbImage, 0x66);
        ImageViewUtil.updateImageViewAlpha(tagIcon, 0x66);
    }

    @Override
    public void updateDecoration(DecorationInfo decorationInfo) {
        if (gameItem == null) {
            return;
        }

        // Recommend-type cells get a 10dp left divider and all others 15dp, matching the 4 and 5
        // column values GameTypeComponent assigns.
        if (gameItem.isRecommendType()){
            decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 10f));
        } else {
            decorationInfo.setDividerLeft(0, DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 15f));
        }
    }

    private void setProgress(GameItem gameItem) {
        MLog.debug("GameTypeItem", "setProgress gameItem:" + gameItem.downloadState);

        // Only downloadState 1 shows the progress overlay. States 0 and 3 show the download icon,
        // so state 2, for example, shows neither.
        if (gameItem.downloadState == 1) {
            MLog.info("GameTypeItem", "gameItem showLoading");
            showLoading(gameItem);
        } else {
            MLog.info("GameTypeItem", "gameItem hideLoading");
            hideLoading();
        }

        if (gameItem.downloadState == 3
                || gameItem.downloadState == 0) {
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            downloadIcon.setVisibility(View.GONE);
        }
    }

    private void setSelectState(GameItem gameItem) {
        MLog.debug("GameTypeItem", "setSelectState gameItem:" + gameItem.isSelected);

        // setSelected drives the selector state of the overlay's drawables, while the icon below
        // is switched separately.
        selectedLayout.setSelected(gameItem.isSelected);

        if (gameItem.isSelected) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the progress from the item already bound. The caller is expected to have changed
     * that item's state first.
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
