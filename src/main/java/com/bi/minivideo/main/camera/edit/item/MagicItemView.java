/*
 * Cell for one effect in the effect grid: a rounded thumbnail, a name, a sound mark, a download
 * icon and a progress ring. setData() does a full bind, setPayloadData() a lighter refresh, and
 * both end in updateState(), which picks icon visibility from item.state and may ask eventHandler
 * to start the effect. The view takes every touch itself and forwards it to the same handler.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.UrlImageView;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.OnRecycled;
import yang.brickfw.SetBrickData;
import yang.brickfw.SetBrickDataByPayload;

@BrickView(MagicItemView.BRICK_ID)
public class MagicItemView extends FrameLayout {

    public static final String BRICK_ID = "magicItem";
    private static final String TAG = "MagicItemView";
    /**
     * These are the first argument to eventHandler.handleBrickEvent; the start event is sent with
     * false and the click event with the MotionEvent and this view.
     */
    private static final int EVENT_START_VIDEO = 0;
    private static final int EVENT_CLICK = 2;
    /**
     * Set from outside the view, so every use checks it for null first.
     */
    @BrickEventHandler(BRICK_ID)
    public IBrickEventHandler eventHandler;


    private UrlImageView iconView;
    private TextView nameView;
    // 效果资源下载进度icon
    private CircleProgressBar progressBar;
    private ImageView soundIcon;
    private View downloadIcon;


    public MagicItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MagicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View inflate = inflate(getContext(), R.layout.item_video_effect_magic, this);
        iconView = inflate.findViewById(R.id.item_edit_magic_icon);
        nameView = inflate.findViewById(R.id.item_edit_magic_name);
        progressBar = inflate.findViewById(R.id.item_edit_magic_progress);
        soundIcon = inflate.findViewById(R.id.item_edit_magic_sound);
        downloadIcon = inflate.findViewById(R.id.download_icon);

        // Clips the thumbnail to a 5dp rounded rectangle on Lollipop and later; the outline reads
        // the view's current size, so it follows resizing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    int textureRadius = ScreenUtils.getInstance().dpToPx(5);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), textureRadius);
                }
            });

            iconView.setClipToOutline(true);
        }
    }

    @SetBrickDataByPayload(BRICK_ID)
    public void setPayloadData(LocalEffectItem item, Object payloads) {
        MLog.debug(TAG, "%d setPayloadData [effectId:%d][MD5:%s][name:%s][state:%d]", hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        //选中效果信息
        setSelected(item.selected);
        //重置item下载状态
        progressBar.setVisibility(INVISIBLE);
        // Both indicators are hidden first so only the ones updateState() turns on for this state
        // are visible.
        downloadIcon.setVisibility(INVISIBLE);
        //更新效果信息
        updateState(item);

    }

    @SetBrickData(BRICK_ID)
    public void setData(LocalEffectItem item) {
        MLog.debug(TAG, "%d onBindViewHolder [effectId:%d][MD5:%s][name:%s][state:%d]", hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        //选中效果信息
        setSelected(item.selected);
        //重置item下载状态
        progressBar.setVisibility(INVISIBLE);
        soundIcon.setVisibility(INVISIBLE);
        downloadIcon.setVisibility(INVISIBLE);
        //效果基本信息
        nameView.setText(item.info.name);
        // The URLs are stored on the image view so the async preload callback can tell whether
        // this view still shows the same item.
        iconView.setWebpUrl(item.info.dynamicThumb);
        iconView.setUrl(item.info.thumb);
        iconView.setData(item.info);
        // The static thumbnail shows at once, with panel_buffer_image as placeholder, while the
        // dynamic one preloads.
        ImageLoader2.loadUrlForTarget(item.info.thumb, iconView, R.drawable.panel_buffer_image);
        //更新效果信息
        updateState(item);
        if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
            ImageLoader2.preloadWithListener(getContext(), item.info.dynamicThumb, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    MLog.debug(TAG, "onLoadFailed isFirst:" + isFirstResource);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable bitmap, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    MLog.debug(TAG, "webp onResourceReady isFirst:" + isFirstResource);
                    if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
                        //动态缩略图
                        if (TextUtils.equals(item.info.dynamicThumb, iconView.getWebpUrl())) {
                            MLog.debug(TAG, "magicItem loadWebp:" + item.info.name + " thread:" + Thread.currentThread().getName());
                            ImageLoader2.loadUrl(item.info.dynamicThumb, iconView);
                        }
                    } else {
                        //静态缩略图
                        if (TextUtils.equals(item.info.thumb, iconView.getUrl())) {
                            ImageLoader2.loadUrlForTarget(item.info.thumb, iconView, R.drawable.panel_buffer_image);
                        }
                    }
                    // Returning false leaves Glide's normal handling of the result in place.
                    return false;
                }
            });
        }

        // Hidden above on every full bind, so the mark shows only for items with sound.
        if (item.hasSound) {
            soundIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Returning true sends every touch to this view's onTouchEvent, so child views never receive
     * them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截点击事件
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventHandler != null) {
            // Every motion event, not just a completed tap, is passed on with EVENT_CLICK; super
            // then keeps the normal pressed and click handling.
            eventHandler.handleBrickEvent(EVENT_CLICK, event, this);
        }
        return super.onTouchEvent(event);
    }

    @OnRecycled(BRICK_ID)
    public void onRecycled() {
        MLog.debug(TAG, "%d onRecycled ViewHolder", hashCode());
    }


    // 根据效果状态更新下载图标和进度
    private void updateState(LocalEffectItem item) {
        // Runs on every bind and refresh, so the start event can fire again each time. For state 0
        // or 1 on Wi-Fi it sends the start event; off Wi-Fi it shows the download icon. State 1
        // then shows the progress ring at downloadPercent and hides the download icon again. State
        // 3 always sends the start event, states 2 and 4 show progress, and state 6 shows the
        // download icon. Any other state leaves both indicators hidden, as the callers reset them.
        if (item.state == 0
                || item.state == 1) {
            if (NetworkUtils2.isWifiConnected(getContext())) {
                if (eventHandler != null) {
                    MLog.info(TAG, "View %s Start Delay Prepare Effect: %s", hashCode(), item.info.md5);
                    eventHandler.handleBrickEvent(EVENT_START_VIDEO, false);
                }
            } else {
                downloadIcon.setVisibility(VISIBLE);
            }
            if (item.state == 1) {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(item.downloadPercent);
                downloadIcon.setVisibility(INVISIBLE);
            }
        } else if (item.state == 3) {
            if (eventHandler != null) {
                eventHandler.handleBrickEvent(EVENT_START_VIDEO, false);
            }
        } else if (item.state == 2
                || item.state == 4) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(item.downloadPercent);
        } else if (item.state == 6) {
            downloadIcon.setVisibility(VISIBLE);
        }
    }
}
