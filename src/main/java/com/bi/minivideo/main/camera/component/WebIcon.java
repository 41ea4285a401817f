/*
 * Opens a web page for a command when its icon is tapped and, once that page delivers a resource
 * file, installs the file into the current effect. The click builds a fresh CmdDataBundle and
 * launches CmdDataWebViewActivity. While attached, the view is registered on the Sly bus so that
 * onWebResult receives ResourceReadyMessage. A matching result is cached, stored on cmd and copied
 * beside the effect on an IO thread, and then configCallback is told. setCmd must be called before
 * the key or result methods run, because they dereference cmd.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataBundle;
import com.bi.minivideo.main.camera.edit.globalres.CmdDataWebViewActivity;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.globalres.ResourceReadyMessage;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;

public class WebIcon extends DynamicBaseComponent {

    private LocalEffectItem curEffectItem;
    private String url;
    private WebCMD cmd;
    private CmdDataBundle bundle = null;

    private Disposable resourceSubscription = null;

    public WebIcon(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inflate(context, R.layout.lua_webicon_layout, this);
        iconView = (SodaCircleImageView) findViewById(R.id.button_image);
        titleView = (TextView) findViewById(R.id.button_title);
        iconView.setOnClickListener((view) -> {
            onIconClick(view);
        });
    }

    private void onIconClick(View view) {
        if (configCallback != null) {
            configCallback.onSelected(true, false, this, true);
        }

        MLog.info("WebIcon", "click to CmdDataWebViewActivity url:" + url);
        // A new bundle per click means onWebResult, which compares bundle ids, accepts only the
        // result for the most recent page.
        bundle = new CmdDataBundle(url, cmd);
        // The view's context must be a BaseActivity, or this cast throws.
        CmdDataWebViewActivity.start((BaseActivity) getContext(), bundle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus2.SlyBus.register(this); // Register Sly
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus2.SlyBus.unregister(this); // unRegister Sly
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCmd(WebCMD cmd) {
        this.cmd = cmd;
    }

    @Override
    public String getGlobalResourceKey() {
        return cmd.getEffectTypeKey();
    }

    @Override
    public void updateGlobalResource(LocalEffectItem effectItem, Object resource) {
        // A missing effect item or a resource that is not a File logs and skips the copy. The item
        // is missing when setCurEffectItem was never called or recycle cleared it.
        if (effectItem == null || resource == null || !(resource instanceof File)) {
            MLog.error("WebIcon", "replaceGlobalWebResource effectItem == null");
            return;
        }
        File sourceFile = (File)resource;

        File effectDir = new File(effectItem.effectPath);
        // The file is written into the parent of effectPath, named by cmd.getSaveToFile().
        File dir = effectDir.getParentFile();
        if (dir == null || !dir.exists() || !effectDir.exists()) {
            MLog.error("WebIcon", "replaceGlobalWebResource effectDir == null, effect_path=" + effectItem.effectPath);
            return;
        }

        // The copy and the success log run on the IO scheduler. An exception from copyFile ends in
        // logCopyError instead of reaching the caller.
        Observable.just(cmd).doOnNext(_cmd -> {
            copyResource(dir, sourceFile, _cmd);
        }).subscribeOn(Schedulers.io()).subscribe(_cmd -> {
            logEffectChanged(effectItem, _cmd);
        }, throwable -> {
            logCopyError(throwable);
        });
    }

    private static void copyResource(File dir, File sourceFile, WebCMD cmd) throws Exception {
        File destFile = new File(dir, cmd.getSaveToFile());
        MLog.info("WebIcon", "Pre Copy Resouce File Key:%s From: %s TO:%s",
                cmd.getEffectTypeKey(), cmd.getEffectTypeFileName(), cmd.getSaveToFile());
        CommonFileUtils.copyFile(sourceFile, destFile);
        MLog.info("WebIcon", "After Copy File srcFile=%s DestFile=%s",
                sourceFile.length(), destFile.length());
    }

    private static void logEffectChanged(LocalEffectItem effectItem, WebCMD cmd) throws Exception {
        MLog.info("WebIcon", "Changed EffectItem dir:%s", effectItem.effectPath);
    }

    private static void logCopyError(Throwable error) throws Exception {
        MLog.warn("WebIcon", "Copy Effect Failed %s", Log.getStackTraceString(error));
    }


    @Override
    public void recycle() {
        super.recycle();
        // Dropping bundle makes any late result for the old page fail the id check in onWebResult.
        curEffectItem = null;
        bundle = null;
    }

    @MessageBinding(scheduler = 0)
    public void onWebResult(ResourceReadyMessage message) {
        MLog.info("WebIcon", "webRespDispatch : " + message.bundle + " " + message.file);
        // A missing bundle or a different id means this result belongs to another icon or an
        // earlier click.
        if (bundle == null || bundle.mId != message.bundle.mId) {
            return;
        }
        //缓存结果
        GlobalResourceManager.getInstance().put(getGlobalResourceKey(), message.file);
        cmd.setSrcFile(message.file);
        updateGlobalResource(curEffectItem, message.file);

        // The callback runs right after the copy is scheduled, without waiting for the copy to
        // finish.
        if (configCallback != null) {
            configCallback.onChangeWebResourceFile();
        }
    }

    public void setCurEffectItem(LocalEffectItem curEffectItem) {
        this.curEffectItem = curEffectItem;
    }
}
