/*
 * Runs a local video-template editing screen. A preview player is shown until the material package
 * and every font it names are on disk; then an editor child fragment replaces the preview and can
 * export a video. initData resolves the cache directories and builds the font list. Fonts are
 * prepared or downloaded first, then the package is downloaded or unzipped, which sets
 * materialReady and switches to edit mode. computeSubmitState turns file presence, font presence
 * and purchase or VIP status into a state code that drives both the submit button and its click
 * handling, while loading flags keep each download or unzip from starting twice.
 */
package com.duowan.minivideo.localeditor;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.bi.baseapi.media.VideoEditException;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.LoginStateEvent;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.baseui.widget.CommonDialog;
import com.duowan.baseui.widget.ProgressDialog;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.localeditor.editresult.MaterialEditResultActivity;
import com.duowan.minivideo.localeditor.entity.FontBean;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.subscription.SubscriptionViewModel;
import com.duowan.minivideo.localeditor.util.LocalEditorUtil;
import com.duowan.minivideo.localeditor.util.MaterialDataUtil;
import com.duowan.minivideo.localeditor.util.StorageUtil;
import com.duowan.minivideo.localeditor.viewmodel.PurchaseViewModel;
import com.duowan.minivideo.localeditor.widget.MaterialSubmitLayout;
import com.duowan.minivideo.main.R;
import com.dralavo.retrofithttpclient.HttpDownloader;
import com.dralavo.retrofithttpclient.callback.DownloadCallback;
import com.dralavo.retrofithttpclient.callback.MultiDownloadCallback;
import com.zalsaza.utils.DeviceUtil;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.bi.videoeditor.EventBinderImpl;
import com.yy.bi.videoeditor.VideoEditFactory;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.callback.ProgressCallback;
import com.yy.bi.videoeditor.editor.VideoEditor;
import com.yy.commonutil.permission.PermissionUtil;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.commonutil.util.network.NetworkUtils;
import com.yy.framework.basic.BaseActivity;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地视频编辑。
 */
public class MaterialLocalVideoEditFragment extends MaterialEditBaseFragment {
    private final static String TAG = "MaterialLocalVideoEdit";
    public final static String ARG_MATERIAL_ITEM = "arg_material_item";
    public final static String ARG_FROM_FLAG = "from_flag";
    public final static String ARG_LIST_POSITION = "list_position";
    /**
     * Defaults to 99 and is overwritten in onCreate, with the same default when the argument is
     * absent; it is passed on to the result screen after a successful export.
     */
    private int fromFlag = 99;

    /**
     * 素材条目。
     */
    private MaterialItem materialItem;

    /**
     * Obtained from the host activity's ViewModelProvider, so it is the same instance any other
     * fragment in that activity gets; its pay state is observed in onContentReady.
     */
    private PurchaseViewModel purchaseViewModel;

    /**
     * Activity-scoped like purchaseViewModel; its status is observed in onContentReady, and its
     * purchased SKUs are read by computeSubmitState.
     */
    private SubscriptionViewModel subscriptionViewModel;

    /**
     * 记录在首页列表中的位置
     */
    private int listPosition;

    /**
     * 当前Activity是否被重建
     */
    private boolean restored;

    /**
     * Created once, bound to this fragment in onViewCreated and unbound in onDestroyView, so it
     * only delivers events while the view exists.
     */
    private EventBinder eventBinder;

    /**
     * 素材资源是否正在下载或者准备
     */
    private boolean materialLoading = false;
    /**
     * Set to true only after a download succeeds or an unzip emits, and never set back to false
     * here; startExport and prepareResourcesIfNeeded both read it.
     */
    private boolean materialReady = false;

    /**
     * 是否进入编辑模式
     */
    private boolean editMode = false;

    /**
     * 标识暂停时视频是否在播放。
     */
    boolean wasPlaying = false;

    /**
     * 字体是否正在准备
     */
    private boolean fontLoading = false;
    /**
     * 字体是否已经加载。
     */
    private boolean fontsLoaded = true;

    /**
     * 字体是否正在下载。
     */
    private boolean fontDownloading = false;
    /**
     * 下载开始时间
     */
    private long downloadStartTime = 0l;

    /**
     * 素材文件。
     */
    private File materialFile;

    /**
     * 素材文件的key
     */
    private String materialKey;
    /**
     * 存放素材资源的目录。
     */
    private String editDirPath;
    /**
     * 字体文件的文件夹。
     */
    private String fontDirPath;
    /**
     * 水印资源目录
     */
    private String waterEffectPath;

    /**
     * 视频时长，秒数
     */
    private float videoDuration;

    /**
     * 视频编辑组件
     */
    private Fragment videoEditFragment;

    /**
     * 素材包下载框
     */
    private ProgressDialog materialDownloadDialog;
    /**
     * 字体下载框。
     */
    private ProgressDialog fontDownloadDialog;
    /**
     * 导出视频的等待框。
     */
    private ProgressDialog exportDialog;
    /**
     * Holds whichever package subscription is current, download or unzip; resetMaterialLoading
     * disposes it and drops it from the composite.
     */
    private Disposable materialDisposable;
    /**
     * The BrushStatistic passed to the font preparation call, kept after its subscription is
     * attached; it is added to the composite and removed again in resetFontLoading.
     */
    private BrushStatistic fontLoadSubscriber;

    /**
     * Created lazily by onContentReady or addDisposable; onDestroy clears it, which disposes every
     * tracked subscription but leaves the container usable.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Distinct, non-empty font names taken from the item's inputs in first-seen order; they are
     * handed to the font preparation call.
     */
    public List<String> fontNames;

    /**
     * One bean per font whose hadLoad flag says whether the file is present; loadFonts replaces
     * the whole list with its own result, and hasUnloadedFonts scans it.
     */
    private List<FontBean> fontBeans;

    /**
     * Looked up in initView; refreshSubmitButton does nothing while it is still null.
     */
    MaterialSubmitLayout submitLayout;

    /**
     * The item goes into the bundle as a Serializable and is read back in onCreate, together with
     * the source flag and list position.
     */
    public static MaterialLocalVideoEditFragment newInstance(MaterialItem item, int fromFlag, int position) {
        MaterialLocalVideoEditFragment sf = new MaterialLocalVideoEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MATERIAL_ITEM, item);
        bundle.putInt(ARG_FROM_FLAG, fromFlag);
        bundle.putInt(ARG_LIST_POSITION, position);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.soda_material_local_video_edit_fragment;
    }

    /**
     * 暂停播放视频
     */
    public void pauseVideoIfPlaying() {
        // Returns quietly when the fragment is detached or no child is attached, so callers may
        // invoke it at any time.
        if (!isAdded() || videoEditFragment == null || !videoEditFragment.isAdded()) {
            return;
        }
        final VideoEditor videoEditor = (VideoEditor) videoEditFragment;
        if (videoEditor.isPlaying()) {
            videoEditor.pausePlayback();
            // wasPlaying is only set when playback was actually running and was paused here.
            wasPlaying = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restored lets initData skip preparing resources that are already ready.
        restored = savedInstanceState != null;
        // Both view models come from the activity scope rather than the fragment's, so their state
        // outlives a recreated fragment in the same activity.
        subscriptionViewModel = ViewModelProviders.of(getActivity()).get(SubscriptionViewModel.class);
        purchaseViewModel = ViewModelProviders.of(getActivity()).get(PurchaseViewModel.class);
        Bundle args = getArguments();
        // On missing arguments a toast is shown and the method returns early, leaving fromFlag at
        // 99 and listPosition at 0.
        if (args == null) {
            ToastUtils.showToast(R.string.str_app_param_error);
            MLog.warn(TAG, "Args null");
            return;
        }
        if (args.containsKey(ARG_MATERIAL_ITEM)) {
            materialItem = (MaterialItem) getArguments().getSerializable(ARG_MATERIAL_ITEM);
        }
        if (materialItem == null) {
            ToastUtils.showToast(R.string.str_app_param_error);
            MLog.warn(TAG, "MaterialItem NULL");
            return;
        }
        MLog.info(TAG, "MaterialItem " + materialItem.bi_id);
        // The defaults 99 and 0 apply when the caller did not put these keys in the bundle.
        fromFlag = args.getInt(ARG_FROM_FLAG, 99);
        listPosition = args.getInt(ARG_LIST_POSITION, 0);
    }

    @Override
    protected void initView() {
        // submitLayout must be found here before initData uses it to set text and listeners.
        submitLayout = mRootView.findViewById(R.id.submit_btn);
    }

    @Override
    protected void onContentReady() {
        // The composite is created only if addDisposable has not already made one.
        if (null == compositeDisposable) {
            compositeDisposable = new CompositeDisposable();
        }
        if (getActivity() != null && isAdded()) {
            // Observers use the activity as lifecycle owner, so they stay registered for the
            // activity's lifetime, not the fragment's.
            subscriptionViewModel.getStatus().observe(getActivity(), integer -> onSubscriptionChanged(integer));
            purchaseViewModel.getPayState().observe(getActivity(), integer -> onPurchaseChanged(integer));
        }
    }

    private void onSubscriptionChanged(Integer integer) {
        // Only status values 4 and 6 refresh the button; every other value is ignored.
        if (4 == integer || 6 == integer) {
            refreshSubmitButton();
        }
    }

    private void onPurchaseChanged(Integer integer) {
        // Only pay states 2 and 4 refresh the button; other values are ignored.
        if (2 == integer || 4 == integer) {
            refreshSubmitButton();
        }
    }

    /**
     * The body is empty, so outState is left as received and the superclass implementation is not
     * called.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        if (eventBinder == null) {
            // The binder is created only on the first view creation and reused when the view is
            // rebuilt.
            eventBinder = new DefaultEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData() {
        // Duration and key are both derived from the video source URL by MaterialDataUtil.
        videoDuration = MaterialDataUtil.getVideoDuration(materialItem.video_source);
        materialKey = MaterialDataUtil.getMaterialKey(materialItem.video_source);
        // The package lives at LOCALVIDEO cache dir / "<id>_<bi_id>" / file name from the key; for
        // id 12 and bi_id "ab" the folder is "12_ab". Whether this file exists is the main test in
        // computeSubmitState.
        materialFile = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEO),
                materialItem.id + "_" + materialItem.bi_id + File.separator + MaterialDataUtil.getMaterialFileName(materialKey));
        File editFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT);
        // Each missing cache directory shows a dialog and stops initData, so fonts, button
        // listeners and the preview are never set up in that case.
        if (editFile == null) {
            MLog.info(TAG, "getCacheFile LocalVideoEdit Failed!");
            showErrorDialog(getString(R.string.str_app_cache_dir_none_tips));
            return;
        }
        Log.i(TAG, "localVideoEdit file exists:" + (editFile.exists() ? 1 : 0));
        // checkFileExists only logs; it does not create the directory.
        checkFileExists(editFile);
        editDirPath = editFile.getAbsolutePath();

        File fontFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOLIBFONT);
        if (fontFile == null) {
            MLog.info(TAG, "getCacheFile LocalVideoLibFont Failed!");
            showErrorDialog(getString(R.string.str_app_stroge_error));
            return;
        }
        Log.i(TAG, "localVideoLibFont file exists:" + (fontFile.exists() ? 1 : 0));
        checkFileExists(fontFile);
        fontDirPath = fontFile.getAbsolutePath();
        // waterEffect
        File waterEffectFile = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.WATEREFFECT);
        if (waterEffectFile == null) {
            MLog.info(TAG, "getCacheFile WaterEffect Failed!");
            showErrorDialog(getString(R.string.str_app_stroge_error));
            return;
        }
        Log.i(TAG, "waterEffect file exists:" + (waterEffectFile.exists() ? 1 : 0));
        checkFileExists(waterEffectFile);
        waterEffectPath = waterEffectFile.getAbsolutePath();
        // An item already submitted before (checked with bi_id and 0) gets the generic submit
        // label; otherwise the item's own submit name is shown.
        submitLayout.setSubmitText(MaterialDataUtil.isMaterialSubmitted(materialItem.bi_id, 0) ?
                getString(R.string.video_submit_btn) : materialItem.bi_submit_name);
        fontNames = collectFontNames();
        // Beans are built only when none exist yet, so a list already replaced by loadFonts is
        // kept. Each local path is fontDirPath + "/" + name + ".ttf"; for a font "Title" that is
        // "<fontDir>/Title.ttf", and hadLoad starts true when that file already exists.
        if (fontBeans == null) {
            fontBeans = new ArrayList<>();
            for (int i = 0; i < fontNames.size(); i++) {
                FontBean fontBean = new FontBean();
                fontBean.fontName = fontNames.get(i);
                fontBean.fontLocalPath = fontDirPath + File.separator + fontBean.fontName + ".ttf";
                if (new File(fontBean.fontLocalPath).exists()) {
                    fontBean.hadLoad = true;
                }
                fontBeans.add(fontBean);
            }
        }
        // A missing font marks fontsLoaded false and starts preparation without continuing to
        // downloads; its success path calls prepareResourcesIfNeeded.
        if (hasUnloadedFonts()) {
            fontsLoaded = false;
            loadFonts(false);
        }
        refreshSubmitButton();
        submitLayout.setSubmitClickListener(submitClickListener);
        submitLayout.setWaterListener(waterClickListener);
        submitLayout.setNoWaterListener(noWaterClickListener);

        // videoEditFragment is still null here, so setEditMode always builds the preview child on
        // the first pass.
        setEditMode(false, true);
        // After a recreation, the package is prepared again here unless it is already ready.
        if (!restored || !materialReady) {
            prepareResourcesIfNeeded();
        }
    }

    private void showErrorDialog(String message) {
        // The cast assumes the host is a BaseActivity; the method does nothing once the activity
        // is finishing or this fragment is inactive.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isActive()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleRes(R.string.tips);
        dialog.setMessage(message);
        dialog.setNegativeRes(R.string.str_cancel);
        dialog.setPositiveRes(R.string.determine);
        // Only the positive button finishes the activity; no listener is set for the negative
        // button.
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }

    private void prepareResourcesIfNeeded() {
        // Nothing to do once the package is unpacked and the editor is showing.
        if (materialReady && editMode) {
            return;
        }
        // computeSubmitState returns only -1, 0, 5 or 7, so every non-negative result reaches the
        // unzip below, while -1 (package or fonts missing) leaves the download to the submit
        // button. The unzip is started with autoPlay true.
        int state = computeSubmitState();
        if (state == 0
                || state == 5
                || state == 6
                || state == 7
                || state == 8
                || state == 2
                || state == 4
                || state == 3) {
            // 素材包已下载，解压并准备素材内容
            unzipMaterial(true);
        }
    }


    private void startExport(boolean hasWaterMark) {
        // All three flags must agree: no package work running, package unpacked, editor child
        // showing. Otherwise only a toast is shown.
        if (materialLoading || !materialReady || !editMode) {
            ToastUtils.showToast(R.string.str_app_material_prepare);
            return;
        }
        final float ABOVE_SIZE = 10;// 导出所需的最小可用空间
        // When free space is below the threshold, a dialog is shown whose button finishes the
        // activity, and no export is started.
        if (StorageUtil.getAvailableSize() < ABOVE_SIZE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            builder.create().show();
            return;
        }
        EventStatistics.onEvent("MaterialLocalVideoSaveBtnClick", materialItem.bi_name);
        exportVideo(hasWaterMark);
    }

    private void exportVideo(boolean hasWaterMark) {
        // Any tick loop left from an earlier export is stopped first; onSubscribe of the callback
        // restarts it at 0.
        if (exportListener != null) {
            exportListener.stopProgressTimer();
        }
        ((VideoEditor) videoEditFragment).export(hasWaterMark, exportListener);
    }

    /**
     * 收集资源包用了哪些输入框内容
     */
    private List<String> getEditedInputs() {
        // instanceof also rejects null, so in preview mode this returns null and the result screen
        // gets no input list.
        if (videoEditFragment != null && videoEditFragment instanceof VideoEditor) {
            return ((VideoEditor) videoEditFragment).getInputContents();
        }
        return null;
    }


    /**
     * 提交按钮点击
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        // canExit is asked first, with true only when the item is not pay-locked for the
        // watermark; a false answer abandons the click.
        @Override
        public void onClick(View v) {
            int state = computeSubmitState();
            if (!canExit(!materialItem.isWaterPayLock(), state)) {
                return;
            }
            MLog.info(TAG, "Submit Click:" + materialItem.bi_id);
            switch (state) {
                // State -1: the storage permission is requested with code 999 without waiting for
                // the answer; then fonts are handled before the package. Fonts not yet prepared go
                // through loadFonts(true), prepared but missing fonts are downloaded, and with all
                // fonts present the package download starts.
                case -1:
                    if (!PermissionUtil.hasPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtil.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 999);
                    }
                    EventStatistics.onEvent("MaterialLocalVideoDownloadBtnClick", materialItem.bi_name);
                    // 点击下载时先处理字体，再下载素材
                    if (hasUnloadedFonts()) {
                        if (fontsLoaded) {
                            downloadFonts();
                        } else {
                            loadFonts(true);
                        }
                    } else {
                        downloadMaterial();
                    }
                    break;
                // A ready state exports with the watermark when the item's watermark value is
                // above zero; states 5 and 7 fall to default and do nothing here.
                case 0:
                case 2:
                case 4:
                    startExport(materialItem.watermark > 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks canExit with false, then always exports with the watermark; startExport still refuses
     * if the package is not ready.
     */
    private View.OnClickListener waterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int state = computeSubmitState();
            if (!canExit(false, state)) {
                return;
            }
            startExport(true);
        }
    };

    private View.OnClickListener noWaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentActivity activity = getActivity();
            if (activity == null || !(activity instanceof MaterialEditActivity)) {
                return;
            }
            MaterialEditActivity sActivity = (MaterialEditActivity) activity;
        }
    };

    /**
     * A single callback instance is reused for every export, so its progress and start time carry
     * over until onSubscribe resets them.
     */
    private ExportCallback exportListener = new ExportCallback();

    /**
     * 视频合成回调。
     */
    private class ExportCallback extends ProgressCallback<String> {
        /**
         * progress is the value shown in the dialog; lastProgress keeps the last raw percent
         * reported by the editor.
         */
        int progress = 0;
        int lastProgress = 0;
        long startTime = 0l;
        /**
         * Message 0 is the only tick; each tick removes any duplicate queued tick, adds one capped
         * at 100, updates the dialog and schedules the next tick.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what != 0) {
                    return;
                }
                handler.removeMessages(0);
                progress++;
                progress = Math.min(progress, 100);
                updateExportProgress(progress);
                scheduleProgressTick();
            }
        };

        /**
         * Removes queued ticks only; the export itself keeps running.
         */
        public void stopProgressTimer() {
            handler.removeMessages(0);
        }

        @Override
        public void onSuccess(String path) {
            // Results arriving after the fragment has gone inactive are dropped, including the
            // timer stop.
            if (!isActive()) {
                return;
            }
            stopProgressTimer();
            dismissExportDialog();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // Only an existing, non-empty regular file opens the result screen; an empty path
                // or empty file only shows a toast.
                if (file.exists() && file.isFile() && file.length() > 0) {
                    // 显示结果页面
                    final MaterialEditActivity activity = (MaterialEditActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    MLog.info(TAG, "ExportVideo Success! Item: %s File: %s", materialItem.bi_id, file.getAbsolutePath());
                    List<String> edits = getEditedInputs();
                    MaterialEditResultActivity.start(activity, materialItem, fromFlag, path, activity.getListPosition(), edits);
                    // Elapsed time is measured from onSubscribe and sent in whole seconds by
                    // integer division; 12,345 ms becomes "12".
                    long spendTime = (SystemClock.elapsedRealtime() - startTime);
                    Map<String, String> myEventMap = new HashMap<>();
                    myEventMap.put("material_id", materialItem.bi_id);
                    myEventMap.put("device_model", DeviceUtil.getPhoneModel());
                    myEventMap.put("spend_time", spendTime / 1000 + "");
                    EventStatistics.onEvent("MaterialLocalVideoExportSpendTime", myEventMap);
                } else {
                    MLog.info(TAG, "Video File is Not Exists! " + file.getAbsolutePath());
                    ToastUtils.showToast(R.string.str_app_local_video_error);
                }
            } else {
                ToastUtils.showToast(R.string.str_app_local_video_error_retry);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Failures after the fragment has gone inactive are dropped in the same way as
            // successes.
            if (!isActive()) {
                return;
            }
            stopProgressTimer();
            dismissExportDialog();
            ToastUtils.showToast(R.string.str_app_generate_fail);
            MLog.error(TAG, "ExportVideo Failed", e);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            startTime = SystemClock.elapsedRealtime();
            // 先暂停播放，再开始导出
            ((VideoEditor) videoEditFragment).pausePlayback();
            progress = 0;
            scheduleProgressTick();
            showExportDialog();
        }

        /**
         * Pace slows as the bar fills: every 2 s below 50, every 1.5 s up to 74, every 1 s up to
         * 94, and stops at 95. From 0 the timer alone reaches 95 after about 50×2 + 25×1.5 + 20×1
         * = 157.5 s.
         */
        private void scheduleProgressTick() {
            if (progress < 50) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else if (progress < 75) {
                handler.sendEmptyMessageDelayed(0, 1500);
            } else if (progress < 95) {
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                handler.removeMessages(0);
            }
        }

        @Override
        public void onProgress(int percent) {
            lastProgress = percent;
            progress = Math.max(percent, progress);
            updateExportProgress(progress);
        }
    }

    /**
     * 显示导出对话框
     */
    private void showExportDialog() {
        // The dialog is reused across exports, with its message, progress and cancel listener set
        // again each time.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (exportDialog == null) {
            exportDialog = new ProgressDialog(activity);
        }
        exportDialog.setMessageRes(R.string.str_app_generate_ing);
        exportDialog.setProgress(0);
        exportDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissExportDialog();
                ToastUtils.showToast(R.string.str_app_cancel_generate);
                EventStatistics.onEvent("MaterialLocalVideoSaveCancelClick", materialItem.bi_name);
                ((VideoEditor) videoEditFragment).cancelExport();
                if (exportListener != null) {
                    exportListener.stopProgressTimer();
                }
            }
        });
        exportDialog.show();
    }

    private void updateExportProgress(int progress) {
        // Skips updates when the dialog is closed or the fragment is detached or inactive, so late
        // ticks are harmless.
        if (exportDialog == null || !exportDialog.isShowing() || getActivity() == null
                || !isActive()) {
            return;
        }
        exportDialog.setProgress(progress);
    }

    private void dismissExportDialog() {
        if (exportDialog != null && exportDialog.isShowing()) {
            // Any exception thrown by dismiss is printed and swallowed.
            try {
                exportDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新提交按钮状态
     */
    public void refreshSubmitButton() {
        // Does nothing before initView or when onCreate returned without an item.
        if (null == submitLayout || null == materialItem) {
            return;
        }
        int state = computeSubmitState();
        submitLayout.updateSubmitState(state, videoDuration, materialItem.isPayWithADToast(), materialItem.gp_price);
    }

    /**
     * Yields -1 when the package file is missing or any font is not on disk. Pay-with-ad items
     * give 0 with any purchased subscription SKU or a VIP user, otherwise 5. Pay-without-ad items
     * give 7 unless the user is VIP or bought the item, otherwise 0, and free items give 0.
     * Example: package present, fonts present, pay-without-ad, not VIP, not bought gives 7.
     */
    private int computeSubmitState() {
        int state;
        // -1 表示素材包或字体尚未就绪
        if (materialFile == null || !materialFile.exists() || hasUnloadedFonts()) {
            state = -1;
        } else if (LocalEditorUtil.isPayWithAd(materialItem)) {
            if (subscriptionViewModel.getPurchasedSkus().size() > 0 ||
                    LocalEditorUtil.isVipUser()) {
                state = 0;
            } else {
                state = 5;
            }
        } else if (LocalEditorUtil.isPayWithoutAd(materialItem)) {
            if (!LocalEditorUtil.isVipUser()
                    && !LocalEditorUtil.isPurchased(materialItem)) {
                state = 7;
            } else {
                state = 0;
            }
        } else {
            state = 0;
        }
        return state;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onDestroy() {
        // Clears package and font-preparation subscriptions, cancels font downloads keyed by this
        // fragment's hash code and stops any export ticks.
        super.onDestroy();
        clearDisposables();
        cancelFontDownload();
        if (exportListener != null) {
            exportListener.stopProgressTimer();
        }
    }

    /**
     * mkdir creates only the last path segment, so the parent must already exist; both success and
     * failure are only logged.
     */
    private void ensureFolderExists(String path) {
        if (TextUtils.isEmpty(path)) {
            MLog.error(TAG, "checkFolderExists empty", "");
            return;
        }
        File saveFolder = new File(path);
        if (!saveFolder.exists() && !saveFolder.mkdir()) {
            Log.e(TAG, "checkFolderExists mkdir failed path=" + path);
            MLog.error(TAG, "checkFolderExists mkdir failed path=" + path, "");
            return;
        }
        Log.i(TAG, "checkFolderExists exists path=" + path);
        MLog.info(TAG, "checkFolderExists exists path=" + path);
    }

    /**
     * Only logs a null or missing directory; callers continue either way.
     */
    private void checkFileExists(File saveFolder) {
        if (saveFolder == null) {
            MLog.error(TAG, "reportFileExists null == file", "");
            return;
        }
        if (!saveFolder.exists()) {
            MLog.error(TAG, "reportFileExists not path=" + saveFolder.getAbsolutePath(), "");
            return;
        }
    }

    /**
     * 切换预览模式和编辑模式。
     */
    private void setEditMode(boolean editMode, boolean autoPlay) {
        boolean update = videoEditFragment == null || this.editMode != editMode;
        if (!update) {
            return;
        }
        this.editMode = editMode;
        if (editMode) {
            // The editor gets the item's ids, URLs and input definitions plus the three cache
            // directories; output goes under the DATA cache dir with a trailing separator.
            VideoEditOptions options = new VideoEditOptions();
            options.materialId = materialItem.bi_id;
            options.materialName = materialItem.bi_name;
            options.materialUrl = materialItem.video_source;
            options.inputResourcePath = editDirPath;
            options.inputWaterPath = waterEffectPath;
            options.fontResourcePath = fontDirPath;
            String cameraPath = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.DATA).getAbsolutePath();
            ensureFolderExists(cameraPath);
            options.outputVideoPath = cameraPath + File.separator;
            options.coverUrl = materialItem.getPreviewImgUrl();
            options.inputBeanList = materialItem.input_list;
            options.videoInputBean = materialItem.video_input;
            options.videoOutputBean = materialItem.video_output;

            options.isAutoPlay = autoPlay;
            try {
                videoEditFragment = VideoEditFactory.create(getActivity(), options);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
                transaction.replace(R.id.video_play_container, videoEditFragment);
                // The editor transaction is put on the child back stack, unlike the preview
                // transaction below; both are committed allowing state loss.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                ((VideoEditor) videoEditFragment).setEditListener(new EventBinderImpl() {
                    @Override
                    public void onEditStateChanged(boolean b) {
                        if (b) {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof MaterialEditActivity) {
                                ((MaterialEditActivity) activity).scrollToTop();
                            }
                        }
                    }

                    @Override
                    public void onEditFinished() {

                    }
                });
            } catch (VideoEditException e) {
                // If VideoEditFactory.create throws, videoEditFragment keeps the preview and
                // editMode returns to false, so startExport keeps refusing.
                this.editMode = false;
                ToastUtils.showToast(e.getUiTips());
                EventStatistics.onEvent("MaterialLocalVideoLoadingResourceFail", "初始化本地素材编辑功能失败");
            }
        } else {
            // The preview shows the item's preview video and image, with the boolean options given
            // to MaterialPreviewFragment.
            String videoUrl = materialItem.getPreviewVideo();
            String imgUrl = materialItem.getPreviewImgUrl();
            EventStatistics.onEvent("MaterialLocalVideoEditPreview", materialItem.bi_name);
            videoEditFragment = MaterialPreviewFragment.newInstance(videoUrl, imgUrl, false, true, true);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.video_play_container, videoEditFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * A null or empty list counts as all loaded.
     */
    public boolean hasUnloadedFonts() {
        if (fontBeans != null) {
            for (FontBean font : fontBeans) {
                if (!font.hadLoad) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A bean matches only when both its URL and its local path equal the downloader's pair, and
     * only the first match is marked.
     */
    public void markFontLoaded(String url, String name) {
        if (fontBeans != null) {
            for (FontBean fontBean : fontBeans) {
                if (TextUtils.equals(fontBean.fontUrl, url)
                        && TextUtils.equals(fontBean.fontLocalPath, name)) {
                    fontBean.hadLoad = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list; otherwise an unloaded bean is included only if it has
     * a URL, so the result may be empty.
     */
    public List<FontBean> getUndownloadedFonts() {
        if (fontBeans == null || fontBeans.size() <= 0) {
            return null;
        }
        List<FontBean> undownFontBeans = new ArrayList<>();
        for (FontBean font : fontBeans) {
            if (!font.hadLoad && !TextUtils.isEmpty(font.fontUrl)) {
                undownFontBeans.add(font);
            }
        }
        return undownFontBeans;
    }

    /**
     * Duplicates and empty names are skipped while order is kept; inputs with fonts "A", "", "A",
     * "B" give ["A", "B"].
     */
    public List<String> collectFontNames() {
        List<String> fontNames = new ArrayList<>();
        if (materialItem.input_list != null && materialItem.input_list.size() > 0) {
            for (InputBean item : materialItem.input_list) {
                if (!TextUtils.isEmpty(item.fontName) && !fontNames.contains(item.fontName)) {
                    fontNames.add(item.fontName);
                }
            }
        }
        return fontNames;
    }

    private void loadFonts(final boolean continueAfterLoad) {
        // Guard order: a run already in progress, no network (type -1), then nothing missing or
        // already prepared; only the offline case shows a toast.
        if (fontLoading) {
            return;
        }
        if (NetworkUtils.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            return;
        }
        if (!hasUnloadedFonts() || fontsLoaded) {
            fontLoading = false;
            return;
        }
        showLoading(getActivity().getString(R.string.str_app_font_prepare_tips));
        fontLoading = true;

        // The statistic object is handed to the preparation call and later keeps the subscription,
        // so it can be tracked as the font disposable.
        final BrushStatistic brushStatistic = new BrushStatistic();
        MaterialDataUtil.prepareFonts(fontDirPath, fontNames, brushStatistic)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<FontBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                brushStatistic.setDisposable(d);
                fontLoadSubscriber = brushStatistic;
                addDisposable(fontLoadSubscriber);
            }

            @Override
            public void onNext(ArrayList<FontBean> fontBeansNew) {
                // Loading state is cleared first; a null result leaves the old beans and skips the
                // follow-up.
                resetFontLoading();
                hideLoading();
                fontsLoaded = true;
                if (fontBeansNew != null) {
                    fontBeans = fontBeansNew;
                    refreshSubmitButton();

                    // After a submit click (continueAfterLoad), state -1 leads to font download
                    // or, with all fonts present, package download; state 0 unzips without
                    // autoplay, and 5 or 7 do nothing. Otherwise the quieter
                    // prepareResourcesIfNeeded path runs.
                    if (continueAfterLoad) {
                        // 如果有字体没下载，处理字体
                        int state = computeSubmitState();
                        if (state == -1) {
                            if (hasUnloadedFonts()) {
                                downloadFonts();
                            } else {
                                downloadMaterial();
                            }
                        } else if (state == 0
                                || state == 2
                                || state == 4
                                || state == 3) {
                            // 素材包已下载，解压并准备素材内容
                            unzipMaterial(false);
                        }
                    } else {
                        prepareResourcesIfNeeded();
                    }
                }
                MLog.info(TAG, "init Font Bean Success");
            }

            @Override
            public void onError(Throwable e) {
                // fontsLoaded stays false on error, so the next submit click tries preparation
                // again rather than downloading.
                resetFontLoading();
                hideLoading();
                ToastUtils.showToast(R.string.str_app_prepare_font_fail);
                MLog.error(TAG, "init Font Bean Failed", e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * With nothing to download (null or empty list) it goes straight to the package download.
     */
    public void downloadFonts() {
        List<FontBean> fonts = getUndownloadedFonts();
        if (fonts == null || fonts.size() <= 0) {
            downloadMaterial();
        } else {
            if (fontDownloading) {
                return;
            }
            if (NetworkUtils.getNetworkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network);
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (fontDownloadDialog == null) {
                fontDownloadDialog = new ProgressDialog(activity);
            }
            fontDownloadDialog.setMessageRes(R.string.str_app_download_font);
            fontDownloadDialog.setProgress(0);
            fontDownloadDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFontDownload();
                    dismissFontDialog();
                    ToastUtils.showToast(R.string.str_app_cancel_down_font);
                    EventStatistics.onEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
                }
            });

            // fontDownloading is set before the request starts, so a second call returns early
            // until cancelFontDownload clears it.
            fontDownloading = true;
            fontDownloadDialog.show();
            // urls and names are parallel lists: index i of each belongs to the same font.
            List<String> urls = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (FontBean font : fonts) {
                urls.add(font.fontUrl);
                names.add(font.fontLocalPath);
            }
            // The request is keyed by this fragment's hash code, which is the same key
            // cancelFontDownload cancels.
            HttpDownloader.getInstance().downloadMulti(hashCode(), urls, names, new MultiDownloadCallback<List<Pair<String, String>>>() {
                private int progress = 0;

                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // The dialog starts at 10 so it shows movement; because updateProgress keeps
                    // the maximum, real values below 10 do not lower it.
                    updateProgress(10);
                }

                @Override
                public void onMultiSuccess(List<Pair<String, String>> results) {
                    MLog.info(TAG, "onMultiSuccess");
                    // cancelFontDownload is reused here to clear fontDownloading once every item
                    // has finished.
                    cancelFontDownload();
                    dismissFontDialog();
                    refreshSubmitButton();
                    // 字体下载完成，继续处理素材包
                    int state = computeSubmitState();
                    // Fonts done: a still-missing package is downloaded next; state 0 unzips it
                    // without autoplay.
                    if (state == -1) {
                        downloadMaterial();
                    } else if (state == 0
                            || state == 2
                            || state == 4
                            || state == 3) {
                        // 素材包已下载，解压并准备素材内容
                        unzipMaterial(false);
                    }
                    fontLoading = false;
                }

                @Override
                public void onMultiFailure(Throwable e) {
                    // On failure the flag is cleared and the dialog closed; fonts saved before the
                    // failure stay marked through onItemSuccess.
                    cancelFontDownload();
                    dismissFontDialog();
                    EventStatistics.onEvent("MaterialLocalVideoLoadingResourceFail", "下载字体失败");
                    if (NetworkUtils.getNetworkType() == -1) {
                        ToastUtils.showToast(R.string.str_null_network);
                    } else {
                        ToastUtils.showToast(R.string.str_app_download_fail);
                    }
                }

                @Override
                public void onMultiProgress(float progress) {
                    super.onMultiProgress(progress);
                    // A fraction of 0.37 becomes 37; the cast drops the decimal part.
                    updateProgress((int) (progress * 100));
                }

                private void updateProgress(int progress) {
                    if (fontDownloadDialog == null || !fontDownloadDialog.isShowing() || getActivity() == null
                            || !isActive()) {
                        return;
                    }
                    this.progress = Math.max(progress, this.progress);
                    fontDownloadDialog.setProgress(this.progress);
                }
            }, new DownloadCallback<Pair<String, String>>() {
                @Override
                public void onItemSuccess(Object tag, Pair<String, String> p) {
                    // Each finished item is marked at once, so hasUnloadedFonts already reflects a
                    // partial success.
                    markFontLoaded(p.first, p.second);
                }

                @Override
                public void onSuccess(Pair<String, String> p) {
                }

                @Override
                public void onItemFailure(Object tag, Throwable e) {
                    super.onItemFailure(tag, e);
                }

                @Override
                public void onProgress(Object tag, long total, long cur) {
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        }
    }

    private void downloadMaterial() {
        // Shares materialLoading with unzipMaterial, so a download and an unzip never run
        // together.
        if (materialLoading) {
            return;
        }
        if (NetworkUtils.getNetworkType() == -1) {
            ToastUtils.showToast(R.string.str_null_network);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (materialDownloadDialog == null) {
            materialDownloadDialog = new ProgressDialog(activity);
        }
        materialDownloadDialog.setMessageRes(R.string.str_app_try_loading);
        materialDownloadDialog.setProgress(0);
        materialDownloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling disposes the download subscription and clears the loading flag before
                // closing the dialog.
                resetMaterialLoading();
                dismissDownloadDialog();
                ToastUtils.showToast(R.string.str_app_cancel_down_material);
                EventStatistics.onEvent("MaterialLocalVideoDownloadCancelClick", materialItem.bi_name);
            }
        });

        materialLoading = true;
        materialDownloadDialog.show();

        final DownloadCallback<Object[]> downloadObserver = new DownloadCallback<Object[]>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
                materialDisposable = d;
                updateProgress(10);
            }

            @Override
            public void onSuccess(Object[] paths) {
                resetMaterialLoading();
                dismissDownloadDialog();
                refreshSubmitButton();
                materialReady = true;
                setEditMode(true, true);
                if (null != materialItem) {
                    EventStatistics.onEvent("MaterialPkgDownloadSuccess", materialItem.bi_name);
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                // The event text tells unzip failures apart from download failures; both reset the
                // flag and close the dialog.
                if (e instanceof UnZipException) {
                    EventStatistics.onEvent("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                } else {
                    EventStatistics.onEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
                }
                resetMaterialLoading();
                dismissDownloadDialog();
                if (NetworkUtils.getNetworkType() == -1) {
                    ToastUtils.showToast(R.string.str_null_network);
                } else {
                    ToastUtils.showToast(R.string.str_app_download_fail);
                }
            }

            @Override
            public void onProgress(Object tag, long total, long cur) {
                super.onProgress(tag, total, cur);
                if (materialDownloadDialog == null || !materialDownloadDialog.isShowing() || getActivity() == null
                        || !isActive()) {
                    return;
                }
                // Bytes received become a whole percent; 512 of 2,048 gives 25.
                int progress = (int) (cur * 1.0f / total * 100.0f);
                updateProgress(progress);
            }

            private int progress = 0;

            private void updateProgress(int progress) {
                if (materialDownloadDialog == null || !materialDownloadDialog.isShowing() || getActivity() == null
                        || !isActive()) {
                    return;
                }
                // Keeps the highest value so the bar never moves backwards after the initial 10.
                this.progress = Math.max(progress, this.progress);
                materialDownloadDialog.setProgress(this.progress);
            }
        };
        // The key is set as the observer's tag before the download call starts.
        downloadObserver.setTag(materialKey);
        MaterialDataUtil.downloadMaterial(materialKey, materialFile.getAbsolutePath(), editDirPath, downloadObserver)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(downloadObserver);
        downloadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 解压素材包
     */
    private void unzipMaterial(final boolean autoPlay) {
        // No dialog is shown here; materialLoading alone blocks a parallel download or second
        // unzip until onNext or onError resets it.
        if (materialLoading) {
            return;
        }
        materialLoading = true;
        MLog.info(TAG, "unzip Begin:" + materialFile.getAbsolutePath());
        MaterialDataUtil.unzipMaterial(materialKey, materialFile.getAbsolutePath(), editDirPath)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                materialDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                resetMaterialLoading();
                materialReady = true;
                // autoPlay is passed through: true from prepareResourcesIfNeeded, false after
                // fonts are handled on a submit click.
                setEditMode(true, autoPlay);
                MLog.info(TAG, "unzip Success:" + materialFile.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                EventStatistics.onEvent("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
                resetMaterialLoading();
                ToastUtils.showToast(R.string.str_app_prepare_material_fail);
                MLog.error(TAG, "unzip Failed:" + materialFile.getAbsolutePath(), e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void resetMaterialLoading() {
        // dispose stops the work; the following delete only removes it from the composite. Both
        // are safe when materialDisposable is null.
        if (materialDisposable != null) {
            materialDisposable.dispose();
        }
        removeDisposable(materialDisposable);
        materialDisposable = null;
        materialLoading = false;
    }

    private void resetFontLoading() {
        // Removes the font subscriber from the composite without disposing it; callers are the
        // stream's own terminal callbacks.
        removeDisposable(fontLoadSubscriber);
        fontLoadSubscriber = null;
        fontLoading = false;
    }

    private void cancelFontDownload() {
        // Cancels every download keyed by this fragment's hash code and allows a new font download
        // to start.
        HttpDownloader.getInstance().cancel(hashCode());
        fontDownloading = false;
    }

    private void dismissFontDialog() {
        if (fontDownloadDialog != null && fontDownloadDialog.isShowing()) {
            try {
                fontDownloadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissDownloadDialog() {
        if (materialDownloadDialog != null && materialDownloadDialog.isShowing()) {
            try {
                materialDownloadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        // Makes the composite on demand so subscriptions started before onContentReady are still
        // tracked.
        if (null == compositeDisposable) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public boolean removeDisposable(Disposable disposable) {
        // Returns true only when the disposable was in the composite; null arguments and a missing
        // composite give false.
        if (null != disposable && null != compositeDisposable) {
            return compositeDisposable.delete(disposable);
        }
        return false;
    }

    public void clearDisposables() {
        // After clear the composite can still accept new disposables.
        if (null != compositeDisposable) {
            compositeDisposable.clear();
        }
    }

    @BusEvent
    public void onLoginStateEvent(LoginStateEvent event) {
        // Only a change to the logged-in state with an item present asks the purchase view model
        // to check this item; other states are ignored.
        if (event.loginState == LoginStateType.Logined
                && null != materialItem) {
            if (null != purchaseViewModel) {
                purchaseViewModel.checkPurchase(materialItem.bi_id);
            }
        }
    }

}
