/*
 * Shows the result of a material edit, either a video or an image, inside a hosted fragment, with
 * share buttons and, for video results, a post button. Three static starters put a result-type
 * code and file paths into the Intent. readIntentExtras reads them back, or switches to an image
 * result when the Intent carries an existing image-editor output. initView must run before
 * observeLoadStatus, setupContent and any click, because it sets viewModel and postView, which
 * those use. A post click builds an EditTemplate for the view model, and the view model's load
 * status then drives ProgressObserver and the progress dialog.
 */
package com.ai.fly.biz.material.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.base.service.CommonService;
import com.ai.fly.base.statistic.StatisticJson;
import com.ai.fly.base.statistic.StatisticsDispatcher;
import com.ai.fly.base.widget.LoadingDialog2;
import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.common.mvvm.LoadStatus;
import com.ai.fly.login.LoginService;
import com.ai.fly.video.bean.EditTemplate;
import com.ai.fly.view.AppToolbar;
import com.bi.basesdk.pojo.MaterialItem;
import com.velrolin.imageeditor.DavinciLauncher;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.commonutil.util.ProcessUtil;
import com.dralavo.commonutil.util.ToastUtil;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.davinci.DavinciResult;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.widget.toast.Toaster;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class MaterialEditResultActivity extends BizBaseActivity implements View.OnClickListener {

    /**
     * Labels the result, and its bi_id is the id in every share and post report; it comes from the
     * Intent or is built here for local videos and image-editor results.
     */
    private MaterialItem materialItem;

    /**
     * Source video for types 3 and 4; postVideo and buildOutputPath do nothing when it is empty.
     */
    private String videoPath;

    /**
     * Image shown for type 5; the launch is rejected only when both this and videoPath are empty.
     */
    private String imagePath;

    private TextView postView;
    private MaterialEditResultViewModel viewModel;

    /**
     * Created with the activity, so onDestroy can always cancel its pending ticks.
     */
    private ProgressObserver progressObserver = new ProgressObserver();
    /**
     * Set only by startForResult and passed unchanged into the EditTemplate; null for the other
     * starters.
     */
    private String firstImagePath;

    private String firstVideoPath;

    /**
     * Icon views that initView disables when their app is missing; the clicks themselves go to the
     * enclosing *ShareFl containers.
     */
    private View facebookShareView,whatsAppShareView,messengerShareView,tiktokShareView,instagramShareView,otherShareView;

    /**
     * reportPostSuccess compares the two "from" values with localVideoFrom; IMAGE_EDITOR_BI_ID
     * marks image-editor results, which report a separate share event.
     */
    private static final String
            LOCAL_VIDEO_FROM = "enter_from_local_video", ENTER_FROM_SHOOT = "enter_from_shoot",
            VFLY_IMAGE_EDITOR = "VFlyImageEditor", IMAGE_EDITOR_BI_ID = "image_editor_bi_id";
    /**
     * Extra keys written by the static starters and read back in readIntentExtras.
     */
    private static final String
            EXT_RESULT_TYPE = "ext_result_type",
            EXT_MATERIAL_ITEM = "ext_material_item",
            EXT_IMAGE_PATH = "ext_image_path",
            EXT_LOCAL_VIDEO_FROM = "ext_local_video_from",
            EXT_VIDEO_PATH = "ext_video_path",
            EXT_FIRST_IMAGE_PATH = "ext_first_image_path",
            EXT_FIRST_VIDEO_PATH = "ext_first_video_path",
            EXT_MUSIC_BEAN = "ext_music_bean",
            EXT_MOMENT_ID = "ext_moment_id",
            EXT_IS_CLIENT_EDIT = "is_client_edit";

    private static final String
            DAVINCI_SHARE_EVENT = "DavinciShareEvent",
            CONTENT_SHARE_EVENT = "MaterialShareBtnClick",
            CONTENT_CAT = "content";
    /**
     * Set only through startLocalVideo; when it is null, reportPostSuccess labels the post as
     * template.
     */
    private String localVideoFrom;

    /**
     * Stays null for types 0 to 2, because showResultFragment adds no fragment for them.
     */
    private MaterialEditResultBaseFragment resultFragment;

    private AppToolbar toolbar;

    /**
     * 3 comes from startForResult, 4 from startLocalVideo, and 5 from startImageResult or an
     * image-editor result; 0 when the extra is absent. It picks the fragment, the post button's
     * visibility and the source label.
     */
    private int resultType = 0;
    /**
     * Optional; only its music id and name go into the post.
     */
    private MusicBean musicBean;

    @Override
    public void onClick(View view) {
        // Stays null for the post click, which returns or breaks before this, so only the six
        // share rows reach the reporting block below.
        String eventPlatform = null;
        switch (view.getId()) {
            case R.id.fbShareFl:
                resultFragment.checkFacebookInstalled();
                eventPlatform = "Facebook";
                break;
            case R.id.whatsAppShareFl:
                resultFragment.checkWhatsAppInstalled();
                eventPlatform = "WhatsApp";
                break;
            case R.id.messengerShareFl:
                resultFragment.checkMessengerInstalled();
                eventPlatform = "Messenger";
                break;
            case R.id.tiktokShareFl:
                resultFragment.checkTikTokInstalled();
                eventPlatform = "Tiktok";
                break;
            case R.id.insShareFl:
                resultFragment.checkInstagramInstalled();
                eventPlatform = "Instagram";
                break;
            case R.id.otherShareFl:
                resultFragment.onExtraShare();
                eventPlatform = "Other";
                break;
            case R.id.material_edit_result_post:
                // A user who is not signed in is sent to login and nothing is posted; the button
                // has to be tapped again afterwards.
                if (!viewModel.isLoggedIn()) {
                    ComponentRegistry.getComponent(LoginService.class)
                        .gotoLogin(this, "material_result");
                    return;
                }
                // When the view model reports isInitial, only the already-posted toast is shown.
                if (viewModel.isInitial()) {
                    ToastUtil.showSuccess(R.string.str_app_had_post_video);
                } else {
                    // Click event carrying the uid, the country and the getSourceFrom label, e.g.
                    // "record_video" for type 4.
                    HashMap<String, String> postEventMap = new HashMap<>();
                    postEventMap.put("uid", "" + ComponentRegistry.getComponent(LoginService.class)
                        .getUid());
                    postEventMap.put("country", ComponentRegistry.getComponent(CommonService.class)
                        .getCountry());
                    postEventMap.put("fromStr", getSourceFrom());
                    StatisticsManager.getInstance().onEvent("MaterialVideoPostClick", CONTENT_CAT,
                        postEventMap);

                    postVideo();
                }
                break;
        }
        if (eventPlatform != null) {
            // Image-editor results send only their own share event; every other item also reports
            // through the view model, including local videos, whose bi_id is empty.
            if (IMAGE_EDITOR_BI_ID.equals(materialItem.bi_id)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", materialItem.bi_id);
                map.put("platform", eventPlatform);
                StatisticsManager.getInstance().onEvent(DAVINCI_SHARE_EVENT, CONTENT_CAT, map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", materialItem.bi_id);
                map.put("platform", eventPlatform);
                StatisticsManager.getInstance().onEvent(CONTENT_SHARE_EVENT, CONTENT_CAT, map);

                viewModel.reportShareMaterial(materialItem.bi_id, eventPlatform);
            }
        }
    }

    /**
     * Type 3 launch; because onBackPressed always sets RESULT_OK, the caller gets RESULT_OK when
     * the user backs out.
     */
    public static void startForResult(Activity activity, MaterialItem materialItem,
                                      String videoPath,
                                      String firstImagePath,
                                      String firstVideoPath,
                                      MusicBean musicBean,
                                      int requestCode) {
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra(EXT_RESULT_TYPE, 3);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_VIDEO_PATH, videoPath);
        intent.putExtra(EXT_FIRST_IMAGE_PATH, firstImagePath);
        intent.putExtra(EXT_FIRST_VIDEO_PATH, firstVideoPath);
        intent.putExtra(EXT_MUSIC_BEAN, musicBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Type 4 launch with a placeholder item whose bi_id is empty, so postVideo sends an empty
     * template id and no MaterialInfo. A null context is ignored.
     */
    public  static void startLocalVideo(Context context, String localVideoPath,MusicBean musicBean,String localVideoFrom) {
        if(context == null) return;
        MaterialItem materialItem = new MaterialItem();
        materialItem.bi_name = context.getResources().getString(R.string.local_video_default_name);
        materialItem.bi_id = "";
        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra(EXT_RESULT_TYPE, 4);
        intent.putExtra(EXT_MOMENT_ID, -1);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_IS_CLIENT_EDIT, true);
        intent.putExtra(EXT_VIDEO_PATH, localVideoPath);
        intent.putExtra(EXT_MUSIC_BEAN, musicBean);
        intent.putExtra(EXT_LOCAL_VIDEO_FROM, localVideoFrom);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Type 5 launch carrying only an item and an image path; no video, so no post button.
     */
    public static void startImageResult(Activity activity, MaterialItem materialItem, String imagePath) {
        if (activity == null) return;
        Intent intent = new Intent(activity, MaterialEditResultActivity.class);
        intent.putExtra(EXT_RESULT_TYPE, 5);
        intent.putExtra(EXT_MATERIAL_ITEM, materialItem);
        intent.putExtra(EXT_IMAGE_PATH, imagePath);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_result_activity;
    }

    @Override
    protected boolean readIntentExtras() {
        Intent intent = getIntent();
        resultType = intent.getIntExtra(EXT_RESULT_TYPE, 0);
        materialItem = (MaterialItem) intent.
            getSerializableExtra(EXT_MATERIAL_ITEM);
        videoPath = intent.getStringExtra(EXT_VIDEO_PATH);
        imagePath = intent.getStringExtra(EXT_IMAGE_PATH);
        firstImagePath = intent.getStringExtra(EXT_FIRST_IMAGE_PATH);
        firstVideoPath = intent.getStringExtra(EXT_FIRST_VIDEO_PATH);
        localVideoFrom = intent.getStringExtra(EXT_LOCAL_VIDEO_FROM);
        Serializable serializable = intent.getSerializableExtra(EXT_MUSIC_BEAN);
        DavinciResult result = DavinciLauncher.parseResult(intent);
        // An image-editor result whose file exists overrides the extras read above: it replaces
        // the item, takes the image path and forces type 5.
        if (result != null && new File(result.getResultPath()).exists()) {
            materialItem = new MaterialItem();
            materialItem.bi_id = IMAGE_EDITOR_BI_ID;
            materialItem.bi_name = VFLY_IMAGE_EDITOR;
            imagePath = result.getResultPath();
            resultType = 5;
        }
        if (serializable instanceof MusicBean) {
            musicBean = (MusicBean) serializable;
        }

        // Only types 1, 3 and 5 need an item from the Intent; type 4 always has the placeholder
        // built by startLocalVideo.
        if ((materialItem == null) && (resultType == 1 ||
            resultType == 3 ||
            resultType == 5)) {
            return false;
        }
        // At least one path must be non-empty; otherwise the user sees a toast and the launch is
        // rejected.
        if ((TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath))) {
            Toaster.show("video path or image path is null!");
            return false;
        }

        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar = findViewById(com.duowan.supervideo.R.id.toolbarView);
        toolbar.setTitle(materialItem.bi_name);

        setupToolbar(toolbar);

        initShareViews();

        // viewModel is first available here and is used by observeLoadStatus, onClick and the
        // progress callbacks.
        viewModel = ViewModelProviders.of(this).get(MaterialEditResultViewModel.class);
    }

    /**
     * 设置share view的位置和是否展示
     */
    private void initShareViews() {
        facebookShareView = findViewById(R.id.share_facebook_iv);
        whatsAppShareView = findViewById(R.id.share_whatsapp_iv);
        messengerShareView = findViewById(R.id.share_messenger_iv);
        tiktokShareView = findViewById(R.id.share_tiktok_iv);
        instagramShareView = findViewById(R.id.share_instagram_iv);
        otherShareView = findViewById(R.id.share_others);
        postView = findViewById(R.id.material_edit_result_post);
        findViewById(R.id.fbShareFl).setOnClickListener(this);
        findViewById(R.id.whatsAppShareFl).setOnClickListener(this);
        findViewById(R.id.messengerShareFl).setOnClickListener(this);
        findViewById(R.id.tiktokShareFl).setOnClickListener(this);
        findViewById(R.id.insShareFl).setOnClickListener(this);
        findViewById(R.id.otherShareFl).setOnClickListener(this);
        postView.setOnClickListener(this);

        // Screen width minus 5.6 icon widths of 48dp and a 12dp allowance, split over five gaps.
        // At 1080 px and 3 px per dp: 48dp is 144 px, times 5.6 gives 806.4, 12dp is 36 px, so
        // (1080 − 806.4 − 36) / 5 = 47.52, truncated to 47 px.
        int margin = (int) ((DisplayUtil.getScreenWidth()
            - DisplayUtil.dpToPx(48.0F)*5.6F-DisplayUtil.dpToPx(12.0F))/5.0F);

        setRightMargin(findViewById(R.id.fbShareFl), margin);
        setRightMargin(findViewById(R.id.whatsAppShareFl), margin);
        setRightMargin(findViewById(R.id.messengerShareFl), margin);
        setRightMargin(findViewById(R.id.tiktokShareFl), margin);
        setRightMargin(findViewById(R.id.insShareFl), margin);
        setRightMargin(findViewById(R.id.otherShareFl), margin);

        if (resultType == 5) {//图片结果不展示tiktok share入口
            findViewById(R.id.tiktokShareFl).setVisibility(View.GONE);
        }

        // Only the icon is disabled, and its container stays clickable, so a click on a missing
        // app still reaches the fragment's check, which shows an error toast.
        if (!ProcessUtil.isPackageInstalled("com.facebook.katana", 16384)) {
            facebookShareView.setEnabled(false);
        }

        if (!ProcessUtil.isPackageInstalled("com.whatsapp", 16384)) {
            whatsAppShareView.setEnabled(false);
        }

        if (!ProcessUtil.isPackageInstalled("com.facebook.orca", 16384)) {
            messengerShareView.setEnabled(false);
        }

        if (!ProcessUtil.isPackageInstalled("com.ss.android.ugc.trill", 16384)) {
            tiktokShareView.setEnabled(false);
        }

        if (!ProcessUtil.isPackageInstalled("com.instagram.android", 16384)) {
            instagramShareView.setEnabled(false);
        }
    }

    private void setRightMargin(View view,int margin) {
        // The cast requires the view's parent to be a LinearLayout; setLayoutParams re-applies the
        // params so the layout picks up the new margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.rightMargin = margin;
        view.setLayoutParams(params);
    }

    @Override
    public void observeLoadStatus() {
        // Relies on viewModel, which initView sets.
        viewModel.getLoadStatus().observe(this, progressObserver);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        showResultFragment();
    }

    private void showResultFragment() {
        // Hidden by default; only types 3 and 4 show it and get the local edit fragment, and type
        // 5 gets the image fragment.
        postView.setVisibility(View.GONE);
        switch (resultType) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
            case 4:
                postView.setVisibility(View.VISIBLE);
                resultFragment = MaterialLocalEditResultFragment.newInstance(materialItem, videoPath);
                getSupportFragmentManager().beginTransaction()
                .add(R.id.header_layout, resultFragment)
                .commit();
                break;
            case 5:
                resultFragment = MaterialImageResultFragment.createInstance(materialItem, imagePath);
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.header_layout, resultFragment)
                    .commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment too, because it is added in code under header_layout and may
        // depend on them.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultFragment != null) {
            resultFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, which is what startForResult callers receive.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog avoids a leaked window, and cancelling the timer stops ticks
        // already queued on the main looper from firing after destroy.
        dismissProgressDialog();
        if(progressObserver != null) {
            progressObserver.cancelTimer();
        }
    }

    /**
     * Shows simulated progress that creeps upward on timed ticks; real LOADING values can only
     * raise it, never lower it.
     */
    private class ProgressObserver implements Observer<LoadStatus> {
        int downloadProgress = 0, progress = 0;
        long startTime = 0;

        /**
         * Message 0 is a tick; its pending copies are removed before the step, so at most one tick
         * waits in the queue.
         */
        private Handler progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    progressHandler.removeMessages(0);
                    progress += 1;
                    progress = Math.min(progress, 100);
                    updateProgressDialog(progress);
                    scheduleTick();
                }
            }
        };

        @Override
        public void onChanged(LoadStatus loadStatus) {
            onLoadStatus(loadStatus);
        }

        void cancelTimer() {
            progressHandler.removeMessages(0);
        }

        /**
         * The interval is 100 to 399 ms below 50, 2 s up to 74 and 3 s up to 94, and ticking stops
         * at 95. So 0 to 50 takes about 5 to 20 s, 50 to 75 takes 50 s and 75 to 95 takes 60 s;
         * after that only LOADING updates move the value.
         */
        private void scheduleTick() {
            if (progress < 50) {
                progressHandler.sendEmptyMessageDelayed(0, (int) (Math.random() * 300) + 100);
            } else if (progress < 75) {
                progressHandler.sendEmptyMessageDelayed(0, 2000);
            } else if (progress < 95) {
                progressHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                progressHandler.removeMessages(0);
            }
        }

        public void onLoadStatus(LoadStatus loadStatus) {
            // A null status is ignored.
            if (loadStatus == null) {
                return;
            }
            switch (loadStatus.status) {
                case LoadStatus.Status.START: {
                    // START resets the clock and the value, so a second post starts again from 0.
                    startTime = SystemClock.elapsedRealtime();
                    progress = 0;
                    showProgressDialog();

                    scheduleTick();
                    break;
                }
                case LoadStatus.Status.SUCCESS: {
                    cancelTimer();
                    dismissProgressDialog();

                    ToastUtil.showSuccess(R.string.material_video_post_success);
                    postView.setText(R.string.str_app_had_post_video);
                    postView.setEnabled(false);

                    // Elapsed time since START, sent with the success report.
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    viewModel.reportPostStatus("MaterialVideoPostSuceess", materialItem.bi_id, duration);

                    reportPostSuccess();
                    break;
                }
                case LoadStatus.Status.FAILED: {
                    cancelTimer();
                    dismissProgressDialog();

                    ToastUtil.showError(R.string.material_video_post_fail);
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    // The failure report uses an empty string when there is no video path.
                    viewModel.reportVideoResult(!TextUtils.isEmpty(videoPath) ? videoPath : "", materialItem.bi_id, duration, loadStatus.error);
                    viewModel.reportPostStatus("MaterialVideoPostFail", materialItem.bi_id, duration);
                    break;

                }
                case LoadStatus.Status.LOADING: {
                    // The progress is taken as a fraction and scaled to a percent; max keeps the
                    // dialog from moving backwards. For example, simulated 60 and real 0.4 give
                    // 40, so 60 is kept.
                    downloadProgress = (int) (loadStatus.progress * 100);
                    progress = Math.max(downloadProgress, progress);
                    updateProgressDialog(progress);
                    break;
                }
            }
        }
    }

    public void postVideo() {

        String outputPath = buildOutputPath();
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(outputPath)) {
            return;
        }

        MusicInfo musicInfo = new MusicInfo();
        if (this.musicBean != null) {
            musicInfo.lMusicId = musicBean.musicId;
            musicInfo.sMusicName = musicBean.name;
        }

        int localType = 0;
        // Type 4 is sent as local type 1, every other type as 0.
        if (resultType == 4) {
            localType = 1;
        }

        MaterialInfo materialInfo = null;
        // MaterialInfo is sent only for items with a non-empty bi_id, so the local video
        // placeholder sends null.
        if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {
            materialInfo = new MaterialInfo();
            materialInfo.sMaterialIconUrl = materialItem.bi_img;
            materialInfo.sMaterialName = materialItem.bi_name;
        }


        EditTemplate editTemplate = new EditTemplate(
                (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) ? materialItem.bi_id : "",
                (materialItem != null && !TextUtils.isEmpty(materialItem.type)) ? materialItem.type : "",
                localType,
                videoPath,
                outputPath,
                firstImagePath,
                firstVideoPath,
                musicInfo,
                materialInfo);

        viewModel.postVideo(editTemplate);
    }

    private String buildOutputPath() {
        // Requires an existing "temp" cache directory; the name is a hash of videoPath, so the
        // same source always maps to the same output file.
        File cacheFile = AppCacheFileUtil.getCacheFileByName("temp");
        if (cacheFile == null || !cacheFile.exists()) {
            return null;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        String outputFileName = "vfly_" + HashUtil.hash(videoPath) + ".jpg";
        return new File(cacheFile, outputFileName).getAbsolutePath();
    }

    private LoadingDialog2 progressDialog;

    private void showProgressDialog() {
        // The dialog is created once and reused; each show resets it to 0 and re-attaches the
        // cancel listener.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog2(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessageRes(R.string.str_app_post_video_ing);
        progressDialog.setProgress(0);
        progressDialog.setOnCancelListener(this::onProgressCancelled);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void onProgressCancelled(DialogInterface dialog) {
        // Cancelling stops the post in the view model and reports -1 as the duration, marking a
        // cancel rather than a timed result.
        dismissProgressDialog();
        ToastUtil.showInfo(R.string.str_app_cancel_generate);
        viewModel.cancelPost();
        viewModel.reportPostStatus("MaterialVideoPostCancel", materialItem.bi_id, -1L);
    }

    private void updateProgressDialog(int progress) {
        // Skips updates once the dialog is dismissed or the activity is destroyed, since the timer
        // or observer can still call in.
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.setProgress(progress);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Exceptions from dismiss are ignored so teardown continues.
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    private String getSourceFrom() {
        // Types 0 and 2, and any other value, keep "normal".
        String from = "normal";
        switch (resultType) {
            case 4:
                from = "record_video";
                break;
            case 3:
                from = "local_video";
                break;
            case 5:
                from = "local_pic";
                break;
            case 1:
                from = "remote_video";
                break;
        }
        return from;
    }

    /**
     * 视频发布成功打点
     * from 跳转的入口：
     * 模版:template
     * 本地视频:local
     * 拍摄:shoot
     */
    private void reportPostSuccess() {
        // Falls back to template unless localVideoFrom equals one of the two known values; any
        // other value also stays template.
        String json = StatisticJson.buildJson("v3", "template");
        if (localVideoFrom != null) {
            if (localVideoFrom.equals(LOCAL_VIDEO_FROM)) {
                json = StatisticJson.buildJson("v3", "local");
            } else if (localVideoFrom.equals(ENTER_FROM_SHOOT)) {
                json = StatisticJson.buildJson("v3", "shoot");
            }
        }
        StatisticsDispatcher.getInstance().onEvent(this, "VideoPostSuceess", json);
    }

}
