/*
 * Icon that opens a web page to pick a resource, then applies the returned file to the current
 * effect. A click notifies the config callback, builds a CmdDataBundle from the url and cmd, and
 * starts the web activity. While the view is attached, it listens on the app event bus for
 * GlobalResResponse events. A response whose bundle id matches the last opened bundle is stored in
 * GlobalResourceManager under the cmd's effect type key and saved on the cmd. It is then copied on
 * an io thread into the parent directory of the current effect item, and the config callback
 * receives onPress. setUrl, setCmd and setCurEffectItem supply the state this flow reads.
 */
package com.duowan.minivideo.main.camera.component;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.globalres.CmdDataBundle;
import com.duowan.minivideo.main.camera.edit.globalres.CmdDataWebViewActivity;
import com.duowan.minivideo.main.camera.edit.globalres.GlobalResResponse;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class WebIcon extends DynamicBaseComponent {

    private String url;
    private LocalEffectItem curEffectItem;

    /**
     * Bundle from the most recent click. Responses with a different id are ignored, and it is null
     * before any click and after recycle.
     */
    private CmdDataBundle bundle = null;
    /**
     * Event bus subscription, kept only between attach and detach.
     */
    private Disposable subscription = null;

    private WebCMD cmd;

    public WebIcon(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_webicon_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);

        iconView.setOnClickListener(this::onIconClicked);
    }

    private void onIconClicked(View v) {
        if (configCallback != null) {
            // Always reports a checked state, because this icon keeps no on or off state of its
            // own.
            configCallback.onCheckChanged(true, false, this, true);
        }

        MLog.info("WebIcon", "click to CmdDataWebViewActivity url:" + url);
        bundle = new CmdDataBundle(url, cmd);
        // Casts the context to BaseActivity, so the view must be created with such an activity as
        // its context.
        CmdDataWebViewActivity.start((BaseActivity) getContext(), bundle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The attachment filter runs on the thread that emits the event, and handling then moves
        // to the main thread. In RxJava an error ends the stream, so after a logged error no more
        // responses arrive until the view is attached again.
        subscription = EventBus.getInstance().observeEvent(GlobalResResponse.class)
                .filter(this::shouldHandle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResponse, WebIcon::logLoadError);
    }

    private boolean shouldHandle(GlobalResResponse response) throws Exception {
        return isAttachedToWindow();
    }

    private void onResponse(GlobalResResponse response) throws Exception {
        handleWebResponse(response);
    }

    private static void logLoadError(Throwable throwable) throws Exception {
        MLog.error("WebIcon", "Load CMD Data Failed!", throwable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops delivery after detach, and nulling the field lets the next attach create
        // a fresh subscription.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCmd(WebCMD cmd){
        this.cmd = cmd;
    }

    @Override
    public String getGlobalResourceKey() {
        // Reads the cmd, so setCmd must have been called first.
        return cmd.getEffectTypeKey();
    }

    @Override
    public void applyEffectItem(LocalEffectItem effectItem, Object o) {
        // Only a File can be copied; a missing item, a null or another object type is logged and
        // ignored.
        if(effectItem == null || o == null || !(o instanceof File)){
            MLog.error("WebIcon", "replaceGlobalWebResource effectItem == null");
            return;
        }

        File srcFile = (File) o;
        File effectDir = new File(effectItem.effectPath);
        File targetDir = effectDir.getParentFile();
        // Both the effect path and its parent must exist, because the file is written into the
        // parent, next to the effect path.
        if(!targetDir.exists() || !effectDir.exists()){
            MLog.error("WebIcon", "replaceGlobalWebResource effectDir == null, effectPath=" + effectItem.effectPath);
            return;
        }

        // Copy the downloaded resource next to the effect on a background scheduler
        Observable.just(cmd)
                .doOnNext(webCMD -> copyResource(targetDir, srcFile, webCMD))
                .subscribeOn(Schedulers.io())
                .subscribe(webCMD -> logEffectChange(effectItem, webCMD), WebIcon::logCopyError);
    }

    private static void copyResource(File dir, File srcFile, WebCMD webCMD) throws Exception {
        // The destination name comes from the cmd, and the file goes into the directory passed in.
        File destFile = new File(dir, webCMD.getSaveToFile());
        MLog.info("WebIcon", "Pre Copy Resouce File Key:%s From: %s TO:%s", webCMD.getEffectTypeKey(), webCMD.getEffectTypeFileName(), webCMD.getSaveToFile());
        FileUtil2.copyFile(srcFile, destFile);
        MLog.info("WebIcon", "After Copy File srcFile=%s DestFile=%s", srcFile.length(),destFile.length());
    }

    private static void logEffectChange(LocalEffectItem effectItem, WebCMD webCMD) throws Exception {
        MLog.info("WebIcon", "Changed EffectItem dir:%s", effectItem.effectPath);
    }

    private static void logCopyError(Throwable throwable) throws Exception {
        MLog.warn("WebIcon", "Copy Effect Failed %s", Log.getStackTraceString(throwable));
    }

    public void setCurEffectItem(LocalEffectItem curEffectItem) {
        this.curEffectItem = curEffectItem;
    }

    @Override
    public void recycle(){
        super.recycle();
        curEffectItem = null;
        bundle = null;
    }

    public void handleWebResponse(GlobalResResponse response) {
        MLog.info("WebIcon", "webRespDispatch : " + response.bundle+ " "+ response.srcFile);
        // Drops responses for other bundles, and any response that arrives before a click.
        if (bundle == null || bundle.mId != response.bundle.mId) {
            return;
        }

        // Records the file globally, updates the cmd, starts the copy, then notifies. The copy is
        // asynchronous, so onPress can run before the file is in place.
        GlobalResourceManager.getInstance().put(getGlobalResourceKey(), response.srcFile);
        cmd.setSrcFile(response.srcFile);
        applyEffectItem(curEffectItem, response.srcFile);

        if (configCallback != null) {
            configCallback.onPress();
        }
    }
}
