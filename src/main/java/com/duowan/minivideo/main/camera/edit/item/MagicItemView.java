/*
 * Provides a brick-list cell, registered under "magicItem", for one downloadable effect
 * (LocalEffectItem). setData does a full bind: it sets the name and the static and animated
 * thumbnails, and preloads the animated one. bindPayload does a partial refresh that only touches
 * the selection and the state indicators. Both reset the indicator views and then call
 * updateState, which maps the item's numeric state to a progress ring or download icon and may ask
 * the handler to prepare the effect. Every touch is kept by this view and forwarded to the same
 * handler.
 */
package com.duowan.minivideo.main.camera.edit.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.camera.edit.UrlImageView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickEventHandler;
import yang.brickfw.BrickView;
import yang.brickfw.IBrickEventHandler;
import yang.brickfw.OnRecycled;
import yang.brickfw.SetBrickData;
import yang.brickfw.SetBrickDataByPayload;

@BrickView("magicItem")
public class MagicItemView extends FrameLayout {

    private UrlImageView iconView;
    private TextView nameView;
    private CircleProgressBar progressBar;
    private View downloadIcon;
    private ImageView soundIcon;
    /**
     * Handler injected by the brick framework. Event 0 asks it to prepare the effect; event 2
     * carries touch events. It may be null, so every use checks for that first.
     */
    @BrickEventHandler("magicItem")
    public IBrickEventHandler eventHandler;

    public MagicItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public MagicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = inflate(getContext(), com.duowan.minivideo.main.R.layout.item_video_effect_magic, this);
        iconView = view.findViewById(com.duowan.minivideo.main.R.id.item_edit_magic_icon);
        nameView = view.findViewById(com.duowan.minivideo.main.R.id.item_edit_magic_name);
        progressBar = view.findViewById(com.duowan.minivideo.main.R.id.item_edit_magic_progress);
        soundIcon = view.findViewById(com.duowan.minivideo.main.R.id.item_edit_magic_sound);
        downloadIcon = view.findViewById(com.duowan.minivideo.main.R.id.download_icon);
        // Clips the icon to a rounded rectangle with a 5 dp corner radius. Outline clipping needs
        // API 21, so older devices keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(),
                            view.getHeight(), ScreenUtils.getInstance().dip2px(5));
                }
            });
            iconView.setClipToOutline(true);
        }
    }

    /**
     * Payload refresh for an already bound cell. It hides the progress ring and download icon
     * before updateState, because updateState only turns indicators on. The name, thumbnails and
     * sound icon are left as they are.
     */
    @SetBrickDataByPayload("magicItem")
    public void bindPayload(LocalEffectItem item, Object payload){
        MLog.debug("MagicItemView", "%d setPayloadData [effectId:%d][MD5:%s][name:%s][state:%d]",
                hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        setSelected(item.selected);
        progressBar.setVisibility(INVISIBLE);
        downloadIcon.setVisibility(INVISIBLE);
        updateState(item);
    }

    @OnRecycled("magicItem")
    public void onRecycled(){
        MLog.debug("MagicItemView", "%d onRecycled ViewHolder", hashCode());
    }

    @SetBrickData("magicItem")
    public void setData(LocalEffectItem item) {
        MLog.debug("MagicItemView", "%d onBindViewHolder [effectId:%d][MD5:%s][name:%s][state:%d]",
                hashCode(), item.info.id, item.info.md5, item.info.name, item.state);
        setSelected(item.selected);
        progressBar.setVisibility(INVISIBLE);
        soundIcon.setVisibility(INVISIBLE);
        downloadIcon.setVisibility(INVISIBLE);

        nameView.setText(item.info.name);
        // The animated and static URLs are stored on the view before any loading starts. The
        // asynchronous callback below compares them to decide whether this view still shows the
        // same item.
        iconView.setWebpUrl(item.info.dynamicThumb);
        iconView.setUrl(item.info.thumb);
        iconView.setData(item.info);
        // The static thumbnail is shown at once, with a default drawable as placeholder, while the
        // animated version preloads.
        ImageLoader2.loadImage(item.info.thumb, iconView, com.duowan.minivideo.main.R.drawable.edit_effect_item_default);
        updateState(item);

        if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
            // Warms the cache with the animated thumbnail. Only when that succeeds is it loaded
            // into the view.
            ImageLoader2.preload(getContext(), item.info.dynamicThumb, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    MLog.debug("MagicItemView", "onLoadFailed isFirst:" + isFirstResource);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    MLog.debug("MagicItemView", "webp onResourceReady isFirst:" + isFirstResource);
                    if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
                        // if the webp url has changed, skip the task
                        if (TextUtils.equals(item.info.dynamicThumb, iconView.getWebpUrl())) {
                            MLog.debug("MagicItemView" ,
                                    "magicItem loadWebp:" + item.info.name +
                                            " thread:" + Thread.currentThread().getName());

                            ImageLoader2.loadWebp(item.info.dynamicThumb, iconView);
                        }
                    } else {
                        // Fallback when dynamicThumb became empty after the preload began: the
                        // static thumbnail is reloaded, but only if the view still holds this
                        // item's thumb URL.
                        if (TextUtils.equals(item.info.thumb, iconView.getUrl())) {
                            ImageLoader2.loadImage(item.info.thumb, iconView, com.duowan.minivideo.main.R.drawable.edit_effect_item_default);
                        }
                    }
                    // Returning false lets the image library carry on with its normal handling of
                    // the result.
                    return false;
                }
            });
        }
        if (item.hasSound) {
            soundIcon.setVisibility(VISIBLE);
        }
    }


    /**
     * Maps the item's state to indicators. In states 0 and 1, Wi-Fi sends event 0 to the handler;
     * any other network shows the download icon. State 1 also shows the progress ring at
     * downloadPercent and hides the download icon. State 3 sends event 0 whatever the network.
     * States 2 and 4 show progress, and state 6 shows the download icon. Any other state leaves
     * the indicators hidden, as the callers reset them.
     */
    private void updateState(LocalEffectItem item) {
        if (item.state == 0
                || item.state == 1) {
            if (NetworkUtil.isWifi(getContext())) {
                if (eventHandler != null){
                    MLog.info("MagicItemView", "View %s Start Delay Prepare Effect: %s",
                            hashCode(), item.info.md5);
                    eventHandler.handleBrickEvent(0, false);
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
                eventHandler.handleBrickEvent(0, false);
            }
        } else if (item.state == 2 || item.state == 4) {
            // show the download progress
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(item.downloadPercent);
        } else if (item.state == 6) {
            downloadIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Returning true keeps every touch from the children, so onTouchEvent below receives the whole
     * gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // keep all touch events for this view instead of its children
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is passed to the handler as event 2, together with this view. The
        // default handling still runs afterwards, so the pressed state and clicks still work.
        if (eventHandler != null){
            eventHandler.handleBrickEvent(2, event, this);
        }
        return super.onTouchEvent(event);
    }
}
