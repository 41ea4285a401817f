/*
 * Drives the expression entry button (icon, text, alpha, a circular download progress ring and a
 * tips badge) from event bus messages. The constructor binds the views and subscribes, and release
 * unsubscribes, so the two must be paired. selectedId ties progress and completion messages to the
 * item last clicked or restored from a draft, and loading suppresses progress updates between the
 * show and hide loading messages. thumbByType remembers the thumbnail per expression type, so that
 * cancelling music magic or effect can fall back to the other's icon instead of clearing the
 * button.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.ClearExpressionMessage;
import com.bi.minivideo.main.camera.record.game.event.DownloadErrorMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemChangedMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemPositionMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemSelectedMessage;
import com.bi.minivideo.main.camera.record.game.event.HideLoadingMessage;
import com.bi.minivideo.main.camera.record.game.event.ShowLoadingMessage;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.HashMap;

import tv.athena.annotation.MessageBinding;

/**
 * @ClassName: ExpressionEntryComponent
 * @Description: 贴纸 音乐魔法 入口
 */
public class ExpressionEntryComponent {
    private ImageView iconView;
    private TextView textView;
    private CircleProgressBar progressBar;
    private ImageView magicTipsView;
    /**
     * Keys are ExpressionType.name() values and values are thumbnail URLs; filled in onIemClick,
     * removed in onCancleEffect and emptied on release.
     */
    private HashMap<String, String> thumbByType = new HashMap<>(1);
    /**
     * -1 means nothing is selected; onIemClick and onDraftResumeComplete set it, onClear resets
     * it, and progress or completion messages for any other id are ignored.
     */
    private int selectedId = -1;
    private boolean loading = false;
    public ExpressionEntryComponent(View rootView) {
        iconView = (ImageView) rootView.findViewById(R.id.expression_btn_icon);
        textView = (TextView) rootView.findViewById(R.id.expression_btn_text);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.prog_express_download);
        magicTipsView = (ImageView) rootView.findViewById(R.id.magic_sticker_tips);
        // The badge stays visible until the preference becomes true, which only hideMagicTips
        // writes here; an unset preference reads as false, so the badge shows.
        if (!CommonPref.instance().getBoolean("key_hide_magic_tips",false)){
            magicTipsView.setVisibility(View.VISIBLE);
        } else {
            magicTipsView.setVisibility(View.GONE);
        }
        // Subscription is what lets the @MessageBinding methods below receive messages; release
        // must be called to undo it.
        tv.athena.core.sly.EventBus2.subscribe(this);
        if (thumbByType == null) {
            thumbByType = new HashMap<>();
        }
        thumbByType.clear();
    }

    public void release() {
        tv.athena.core.sly.EventBus2.unSubscribe(this);
        // After this, the null checks make the view setters no-ops for icon, text and progress.
        iconView = null;
        textView = null;
        progressBar = null;
        thumbByType.clear();
    }

    public void setButtonsClickable(boolean enable) {
        if (iconView != null) iconView.setClickable(enable);
        if (textView != null) textView.setClickable(enable);
    }

    public void setButtonsAlpha(float value) {
        if (iconView != null) iconView.setAlpha(value);
        if (textView != null) textView.setAlpha(value);
        if (magicTipsView != null) magicTipsView.setAlpha(value);
    }

    public void setProgress(int value) {
        if (progressBar != null) progressBar.setProgress(value);
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) progressBar.setVisibility(visibility);
    }

    public void setVisibility(int visibility) {
        if (iconView != null) iconView.setVisibility(visibility);
        if (textView != null) textView.setVisibility(visibility);
        // Hiding always hides the badge, but showing again consults the preference so a dismissed
        // badge stays hidden.
        if(visibility != View.VISIBLE){
            magicTipsView.setVisibility(visibility);
        } else {
            if (!CommonPref.instance().getBoolean("key_hide_magic_tips",false)){
                magicTipsView.setVisibility(View.VISIBLE);
            } else {
                magicTipsView.setVisibility(View.GONE);
            }
        }
    }

    public void loadIcon(String url) {

        // Nothing is loaded for an empty URL, after release, or when no image service is
        // registered; the default expression icon resource is passed along with the URL.
        if (iconView != null && !FP.empty(url)) {
            MLog.info("ExpressionEntryComponen", "setImgIcon:" + url);
            IImageService imageService = tv.athena.core.axis.ServiceAxis.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(url, iconView, R.drawable.record_expression_icon, false, false, -1);
            }
        }
    }

    public void setButtonClickListener(View.OnClickListener click) {
        if (iconView != null) iconView.setOnClickListener(click);
        if (textView != null) textView.setOnClickListener(click);
    }

    public void hideMagicTips(){
        // The preference is written only once, but the badge is hidden on every call.
        if (!CommonPref.instance().getBoolean("key_hide_magic_tips",false)){
            CommonPref.instance().putBoolean("key_hide_magic_tips",true);
        }
        magicTipsView.setVisibility(View.GONE);
    }

    @MessageBinding
    public void onProgressUpdate(GameItemChangedMessage message) {
        MLog.debug("ExpressionEntryComponen", "onProgressUpdate");
        // While loading, every progress message is ignored, including those for the selected item.
        if (loading) return;
        if (progressBar != null && message != null) {
            if (message.selected) {
                MLog.debug("ExpressionEntryComponen", "is recording");
                //正在录制不弹进度条 且不update
                progressBar.setVisibility(View.GONE);
                return;
            }

            //其他类型的弹进度条 且update
            if (!progressBar.isShown()) setProgressVisibility(View.VISIBLE);
            GameItem item = message.gameItem;
            if (item == null) return;
            MLog.debug("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress + " curSelectId:" + selectedId);
            if (selectedId == item.id) {
                setProgress(item.progeress);
            } else {
                setProgressVisibility(View.GONE);
            }
        }
    }

    @MessageBinding
    public void onDownloadComplete(GameItemSelectedMessage message) {
        if (progressBar != null && message != null) {
            GameItem item = message.gameItem;
            if (item == null) {
                return;
            }

            // This drops completions from an earlier selection. For example, if item 3 finishes
            // after the user has clicked item 4, nothing changes.
            if (selectedId != item.id) {
                MLog.info("ExpressionEntryComponen", "not the same item curSelectId:" + selectedId);
                return;
            }
            MLog.info("ExpressionEntryComponen", "item:" + item.mGame.name + " progress:" + item.progeress);
            setProgress(item.progeress);
            setProgressVisibility(View.GONE);

            if (iconView == null) {
                MLog.info("ExpressionEntryComponen", "mIcon is null");
                return;
            }
            MLog.info("ExpressionEntryComponen", "onDownloadComplete selectItem: HashCode: " + item.hashCode() + " Item: " + item);
            // This branch shows the item's own thumbnail. Otherwise the icon comes from the
            // expression core's current expression for the item's type: the default icon if there
            // is none, and no change if its thumbnail URL is empty.
            if (!message.selected && item.isSelected) {
                MLog.info("ExpressionEntryComponen", "onDownloadComplete and seticon ");
                loadIcon(item.mGame.thumb);
                setButtonsAlpha(1.0f);
                return;
            }
            MLog.info("ExpressionEntryComponen", "onDownloadComplete is recording!");
            //开始录制了
            ExpressionInfo info = null;
            IExpressionCore core = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
            if (core != null) {
                info = core.getCurrentExpression(item.type);
            }
            if (info == null) {
                ImageLoader2.loadResource(R.drawable.record_expression_icon, iconView);
            } else {
                if (!FP.empty(info.mThumbnailUrl)) {
                    loadIcon(info.mThumbnailUrl);
                }
            }
            // Full alpha here undoes the 0.4 dimming that onIemClick applies while an item is
            // pending.
            setButtonsAlpha(1.0f);
        }
    }

    @MessageBinding
    public void onIemClick(GameItemPositionMessage message) {
        MLog.info("ExpressionEntryComponen", "onIemClick");
        if (message.gameItem == null) {
            return;
        }
        // Clicking the same id again returns before the progress or icon is reset.
        if (selectedId == message.gameItem.id) {
            MLog.info("ExpressionEntryComponen", "onIemClick the same item id:" + selectedId);
            return;
        }
        selectedId = message.gameItem.id;
        MLog.info("ExpressionEntryComponen", "onIemClick thumb=" + message.gameItem.mGame.thumb + " " + (message.gameItem.type != null ? message.gameItem.type.name() : null) + " ");
        // The button stays dimmed until onDownloadComplete, onClear, onDownloadErr or the
        // thumbnail branch of onCancleEffect restores full alpha.
        setButtonsAlpha(0.4f);
        setProgress(0);
        loadIcon(message.gameItem.mGame.thumb);
        if (message.gameItem != null && message.gameItem.type != null) {
            // The thumbnail is recorded only when the item has a type, and it replaces any earlier
            // thumbnail of that type.
            thumbByType.put(message.gameItem.type.name(), message.gameItem.mGame.thumb);
        }
    }

    @MessageBinding
    public void onClear(ClearExpressionMessage message) {
        // Resetting the id lets the next click on any item, even the previous one, pass the
        // same-id check in onIemClick.
        selectedId = -1;
        MLog.info("ExpressionEntryComponen", "onClear");
        ImageLoader2.loadResource(R.drawable.record_expression_icon, iconView);
        setButtonsAlpha(1.0f);
        setProgressVisibility(View.GONE);
    }

    /**
     * 只取消了音乐/feature面具
     */
    @MessageBinding
    public void onCancleEffect(ExpressionTypeMessage message) {
        MLog.info("ExpressionEntryComponen", "onCancleEffect=" + message.getExpressionType().name());
        thumbByType.remove(message.getExpressionType().name());
        // MUSIC_MAGIC and EFFECT are each other's fallback, and any other type has no partner and
        // always clears. For example, with both selected, cancelling MUSIC_MAGIC removes its
        // entry, finds the EFFECT thumbnail, and reloads it at full alpha without changing
        // selectedId.
        String key = null;
        if (message.getExpressionType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            key = GroupExpandJson.ExpressionType.EFFECT.name();
        } else if (message.getExpressionType() == GroupExpandJson.ExpressionType.EFFECT) {
            key = GroupExpandJson.ExpressionType.MUSIC_MAGIC.name();
        }
        if (key != null && thumbByType.containsKey(key)) {
            String thumb = thumbByType.get(key);
            if (!TextUtils.isEmpty(thumb)) {
                setButtonsAlpha(1.0f);
                loadIcon(thumb);
            } else {
                // A stored but empty thumbnail is treated the same as a missing one.
                this.onClear(new ClearExpressionMessage());
            }
        } else {
            this.onClear(new ClearExpressionMessage());
        }
    }

    /********************************** 下载错误提示 **************************************/
    @MessageBinding
    public void onDownloadErr(DownloadErrorMessage message) {
        MLog.info("ExpressionEntryComponen", "onDownloadErr");
        if (message == null) {//paramter error
            return;
        }
        if (iconView == null) {
            return;
        }

        // The default icon and full alpha are restored, but selectedId is kept, so the next click
        // on the same item is still ignored by onIemClick.
        setButtonsAlpha(1.0f);
        ImageLoader2.loadResource(R.drawable.record_expression_icon, iconView);//todo load error icon
        if (progressBar == null) {
            return;
        }
        setProgressVisibility(View.GONE);
        setProgress(0);
    }

    @MessageBinding
    public void onShowLoading(ShowLoadingMessage message) {
        loading = true;
        // isShown is true only if the ring and all its ancestors are visible.
        if (progressBar != null && progressBar.isShown()) {
            setProgressVisibility(View.GONE);
        }
        MLog.info("ExpressionEntryComponen", "onShowLoading:" + loading);
    }

    @MessageBinding
    public void onHideLoading(HideLoadingMessage message) {
        // The ring is not shown again here; the next progress message does that.
        loading = false;
        MLog.info("ExpressionEntryComponen", "onHideLoading:" + loading);
    }

    /**
     * 草稿箱恢复特效下载完成
     */
    @MessageBinding
    public void onDraftResumeComplete(GameItemMessage message) {
        if (progressBar != null && message != null) {
            GameItem item = message.gameItem;
            if (item == null) {
                return;
            }

            // The restored item is adopted as the selection without the dimming or thumbByType
            // entry that onIemClick adds, so later messages for its id are accepted.
            selectedId = item.id;
            MLog.info("ExpressionEntryComponen", "onDraftResumeComplete item:" + item.mGame.name + " progress:" +
                    item.progeress);
            setProgress(item.progeress);
            setProgressVisibility(View.GONE);

            loadIcon(item.mGame.thumb);
        }
    }
}
