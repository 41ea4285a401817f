/*
 * Shows the finished video on a share page and reacts to the share and upload progress that a
 * fragment-scoped VideoShareViewModel reports. The first view reads the path, cover and id from
 * the arguments, starts the share through the view model and plays the file in a full-screen
 * player placed under the page's buttons. Upload results arrive on an Rx stream and share states
 * on LiveData, and each one drives a progress dialog or a toast. A bus event can switch the
 * current video id, and that id decides which upload events are acted on. The Done button clears a
 * temporary effect folder and, after a short delay, opens the record screen and finishes the edit
 * activity.
 */
package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.dralavo.commonutil.util.CommonFileUtils;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.share.wrapper.PlatformData;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.baseui.dialog.ProgressLoadingDialog;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.effect.EditFragment;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.events.EditActivityEvent;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoReplaceEvent;
import com.duowan.share.util.ShareException;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class ShareVideoFragment extends EditFragment {

    /**
     * Keys of the argument bundle; loadArguments reads VIDEO_ID, VIDEO_PATH_KEY and
     * VIDEO_COVER_PATH_KEY from it.
     */
    public static String VIDEO_ID = "VIDEO_ID";
    public static String VIDEO_PATH_KEY = "VIDEO_PATH";
    public static String VIDEO_COVER_PATH_KEY = "VIDEO_COVER_PATH";
    public static String VIDEO_OWNER_KEY = "VIDEO_OWNER";
    public static String VIDEO_DESC_KEY = "VIDEO_DESC";
    public static String VIDEO_MATERIAL_ID_KEY = "VIDEO_MATERIAL_ID";
    private View rootView;
    private String videoPath;
    private SurfaceView mSurfaceView;

    private VideoShareViewModel shareViewModel;

    /**
     * Set at the end of the first onCreateView and kept for the fragment's life, so a recreated
     * view never calls startShare a second time.
     */
    private boolean shareStarted;

    private PopupWindow popupWindow;
    private LocalVideo localVideo = null;
    InputMethodManager inputMethodManager;
    IExposeService exposeService;

    /**
     * Built on demand by showUploadDialog and set back to null on dismissal, so the next show
     * builds a new dialog with the tip text for that call.
     */
    private ProgressLoadingDialog uploadDialog;
    private ProgressLoadingDialog sharingDialog;
    /**
     * Id of the video being shared: -1 when the arguments lack it, replaced by
     * LocalVideoReplaceEvent, and compared with each upload event's id.
     */
    private long videoId;

    /**
     * A new player is made on every onCreateView and released in onDestroyView; onResume and
     * onPause call it without a null check.
     */
    private YYPlayerProtocol player;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // hideKeyboard skips its work while this stays null.
            inputMethodManager = (InputMethodManager) getEditActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Creates the view model on first use and caches it. Its scope is this fragment, so the same
     * instance and its share state outlive a recreated view.
     */
    private VideoShareViewModel getShareViewModel() {
        if (shareViewModel == null) {
            shareViewModel = ViewModelProviders.of(this).get(VideoShareViewModel.class);
        }
        return shareViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish_share, container, false);
        bindClickListeners(rootView);


        // The first view creates the player and starts the share; later views only recreate the
        // player. onResume dereferences player without a null check, so the view must be created
        // first.
        if (!shareStarted) {
            loadArguments(getArguments());
        } else {
            initPlayer();
        }

        exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        // Hands the activity's edit session and video source to the view model again on each view
        // creation.
        getShareViewModel().setEditSession(getEditActivity().getEditSession());
        getShareViewModel().setVideoSource(getEditActivity().getFrom());
        // Results arrive on the main thread because they touch dialogs. The subscription ends at
        // DESTROY_VIEW, so no callbacks reach a destroyed fragment.
        getShareViewModel().getExposeObservable().observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ExposeEvent>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(this::onUploadResult);

        // Both LiveData are observed with the fragment as owner, not the view, so observers from
        // an earlier view are still attached; removing them first keeps each state change from
        // being handled once per created view.
        getShareViewModel().getShareEvents().removeObservers(this);
        getShareViewModel().getShareErrors().removeObservers(this);
        getShareViewModel().getShareEvents().observe(this, this::onShareStateChanged);
        getShareViewModel().getShareErrors().observe(this, ShareVideoFragment::showShareError);

        // Reports that the share page was shown, tagged with the share type from ShareTypeHelper.
        PhotoDataManager.reportShareShown(ShareTypeHelper.getShareType(this));

        shareStarted = true;

        return rootView;
    }

    /**
     * State 1 replaces any open sharing dialog with a new one; 4 toasts success and then, like 2,
     * dismisses and reports the platform; 3 dismisses and toasts cancellation; 5 only dismisses;
     * any other state is ignored.
     */
    private void onShareStateChanged(VideoShareViewModel.ShareEvent t) {
        int state = t.state;
        MLog.info("ShareVideoFragment", "Share State Changed! state: %d", state);
        PlatformData data = t.platformShare;

        switch (state) {
            case 1:
                dismissSharingDialog();
                // Dismissing first means a second state 1 shows a fresh dialog, because
                // showSharingDialog would otherwise show the same instance again.
                showSharingDialog();
                break;
            case 4:
                ToastUtils.showToast(R.string.ssdk_oks_share_completed, 0);
                // fall through: a completed share is also reported
            case 2:
                dismissSharingDialog();
                // States 2 and 4 expect the event to carry platform data, since its platform
                // definition is read here for the report type.
                PhotoDataManager.reportShareResult(ShareTypeHelper.getShareType(this), data.getPlatformDef().getShareReportType());
                break;
            case 3:
                dismissSharingDialog();
                ToastUtils.showToast(R.string.ssdk_oks_share_canceled, 0);
                break;
            case 5:
                dismissSharingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A null error shows nothing; otherwise the exception chooses the tip string, with the generic
     * share-failed string passed as its argument.
     */
    private static void showShareError(ShareException e) {
        if (e != null) {
            int errorTips = e.getExceptionTips(R.string.ssdk_oks_share_failed);
            ToastUtils.showToast(errorTips, 0);
        }
    }

    /**
     * Bus handler bound by onViewCreated: switches videoId to the replacement video's id so upload
     * events for the new video pass the id check in onUploadResult.
     */
    @BusEvent
    public void addDisposable(LocalVideoReplaceEvent event) {
        if (event != null) {
            MLog.info("ShareVideoFragment", "videoId = %s, now id = %s, old id = %s", videoId, event.newVideo.id, event.oldVideo.id);
            videoId = event.newVideo.id;
        }
    }

    /**
     * Events whose id differs from videoId are dropped, so only the current video's upload moves
     * this page's upload dialog.
     */
    private void onUploadResult(ExposeEvent event) {
        int resultCode = event.event;
        MLog.info("ShareVideoFragment", "onUploadResult event = %d  id = %d videoId = %d", event.event, event.id, videoId);
        if (event.id != videoId) {
            return;
        }

        switch (resultCode) {
            case 33: {
                // Code 33 opens the dialog with the generating-link tip unless one is already
                // visible, then resets its progress to zero.
                if (uploadDialog == null || !uploadDialog.isVisible())
                    showUploadDialog(1);
                uploadDialog.setProgress(0);

            }
            break;

            case 34: {
                if (uploadDialog != null && uploadDialog.isVisible()) {
                    // Progress is divided by 100, so 45 becomes 0.45; updates that arrive while no
                    // dialog is visible are dropped.
                    uploadDialog.setProgress(event.progress / 100f);
                }
            }
            break;

            // Codes 35 and 41 both close the dialog and show the upload-failed toast.
            case 35:
            case 41: {
                dismissUploadDialog();
                ToastUtils.showToast(R.string.video_upload_failed_taost, 0);
            }
            break;

            // Codes 36 and 37 do nothing, which keeps them out of the default branch that would
            // close the dialog.
            case 36:
            case 37: {

            }
            break;

            case 40: {
                long resId = event.resId;
                // The text to copy is the share content for the resource id; when that is null the
                // upload URL for the event id is used instead.
                String copyText = getShareViewModel().getShareContent(resId);

                if (copyText == null) {
                    long upId = event.id;
                    copyText = getShareViewModel().getUpResUrl(upId);
                }

                // The text goes both into the clipboard LiveData and to copyToClipboard before the
                // dialog closes and the copied toast appears.
                getShareViewModel().getClipboardContent().setValue(copyText);
                getShareViewModel().copyToClipboard(copyText);
                dismissUploadDialog();
                ToastUtils.showToast(R.string.video_copied_to_clipboard_toast, 0);

            }
            break;

            // Any code not listed closes the upload dialog.
            default:
                dismissUploadDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            getView().requestLayout();
        }
        // Starts or resumes playback each time the page comes back, while onPause pauses it, so
        // the video plays only while the fragment is resumed.
        if (!player.isPlaying()) {
            player.play();
        }
        hideKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pausePlay();
        }
    }

    /**
     * Builds a 160 by 100 dp dialog that a touch outside cannot cancel, and only when none exists;
     * an existing dialog keeps its earlier tip text.
     */
    private void createUploadDialog(String tips) {
        if (uploadDialog == null) {
            uploadDialog = new ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 160))
                    .height(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 100))
                    .text(tips)
                    .canceledOnTouchOutside(false)
                    .build();
        }
    }

    /**
     * Gets the tip for the type, builds the dialog if needed and shows it; type 1 is the only type
     * used in this class.
     */
    private void showUploadDialog(int tipstype) {
        String tips = getUploadTip(tipstype);
        createUploadDialog(tips);
        displayUploadDialog();
    }


    private void displayUploadDialog() {
        if (uploadDialog == null) {
            return;
        }
        uploadDialog.setIndeterminate(false);
        uploadDialog.show(this, "ShareVideo");
    }

    /**
     * Hides the dialog and drops the reference; with no dialog open it does nothing.
     */
    private void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.hide();
            uploadDialog = null;
        }
    }

    /**
     * Type 1 gives the generating-link text, type 2 the reproduce-video text, and any other type
     * null.
     */
    private String getUploadTip(int type) {
        String tips = null;
        switch (type) {
            case 1:
                tips = getResources().getString(R.string.video_upload_generating_link_tips);
                break;
            case 2:
                tips = getResources().getString(R.string.video_upload_reproduce_video_tips);
                break;
        }
        return tips;
    }


    /**
     * Path and cover default to empty strings and the id to -1; with null arguments the share
     * starts with empty paths and videoId keeps its current value. The player is created after
     * startShare, from the path just read.
     */
    public void loadArguments(Bundle arguments) {
        videoPath = "";
        String coverPath = "";
        if (arguments != null) {
            videoPath = arguments.getString(VIDEO_PATH_KEY, "");
            coverPath = arguments.getString(VIDEO_COVER_PATH_KEY, "");
            videoId = arguments.getLong(VIDEO_ID, -1);
        }
        localVideo = null;
        getShareViewModel().startShare(videoId, videoPath, coverPath);
        initPlayer();
    }


    private void onBackClick(View v) {
        onBackAction();
    }


    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.share_back).setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done closes any popup, reports the click, posts EditActivityEvent, clears the
                // temporary effect folder, then leaves for the record screen.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                PhotoDataManager.reportDoneClick(ShareTypeHelper.getShareType(ShareVideoFragment.this));
                EventBus.getDefault().post(new EditActivityEvent());

                // The temporary web effect folder in the disk cache is deleted whole, after
                // logging how many entries it held.
                File dir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "Noizz/.effect/web_effect");
                if (dir.exists()) {
                    MLog.info("ShareVideoFragment", "Delete Tmp Effect Res Dir!! Effect count: %s", dir.list().length);
                    CommonFileUtils.deleteFile(dir);
                }

                // Leaving is posted 50 ms later on the main thread, so returnToRecord has to check
                // again that the fragment is still attached.
                new Handler().postDelayed(() -> {
                    returnToRecord();
                }, 50);
            }

            // Returns early if the fragment lost its activity or was detached during the delay;
            // otherwise starts RecordActivity marked as coming from share and finishes the edit
            // activity.
            private void returnToRecord() {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                Intent intent = new Intent(BasicConfig.getInstance().getAppContext(), RecordActivity.class);
                intent.putExtra("record_from", "share");
                startActivity(intent);
                EditActivity editActivity = getEditActivity();
                if (editActivity != null) {
                    editActivity.finish();
                }
            }
        });
    }

    /**
     * Called once per created view. Each call makes a new player and adds its view at index 0 of
     * the root view.
     */
    private void initPlayer() {

        player = YYPlayerProtocol.Factory.createYYPlayer(getActivity(), mSurfaceView, new YYPlayerProtocol.PlayerConfig());
        // The player draws in a view of its own, shown under the page's buttons.
        ((ViewGroup) rootView).addView((View) player.getPlayerView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // An empty path leaves the player view in place but never configures or starts playback.
        if (!TextUtils.isEmpty(videoPath)) {
            player.setFullViewMode(true, false);
            player.setDisplayMode(1);
            player.setCacheTime(500);
            player.playUrl(videoPath, null);
            player.setClearColor(0.12f, 0.12f, 0.12f, 1f);
        }
    }

    /**
     * Reuses the existing dialog or builds an indeterminate one of the same 160 by 100 dp size
     * that a touch outside cannot cancel.
     */
    private void showSharingDialog() {
        MLog.info("ShareVideoFragment", "showSharingDialog");
        if (sharingDialog == null) {
            sharingDialog = new ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 160))
                    .height(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 100))
                    .text(getString(R.string.ssdk_oks_sharing))
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        sharingDialog.show(this, "SharingDialog");
    }

    /**
     * Hides the dialog and drops the reference, so the next show builds a new one; with no dialog
     * open it does nothing.
     */
    private void dismissSharingDialog() {
        MLog.info("ShareVideoFragment", "dismissSharingDialog");
        if (sharingDialog != null) {
            sharingDialog.hide();
            sharingDialog = null;
        }
    }

    /**
     * Closes the soft keyboard for the root view's window; returns early without an activity or a
     * root view, and prints and ignores any exception from the input manager.
     */
    private void hideKeyboard() {
        if (getActivity() == null || rootView == null) {
            return;
        }
        if (inputMethodManager != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onBackAction() {
    }

    /**
     * Maps the edit activity's source to a share type: source 3 gives 2 and every other source
     * gives 1. It needs an attached EditActivity, since getFrom is called on it directly.
     */
    private static class ShareTypeHelper {
        static int getShareType(ShareVideoFragment fragment) {
            EditActivity activity = fragment.getEditActivity();
            int videoSrc = activity.getFrom();
            if (videoSrc == 1) {
                return 1;
            } else if (videoSrc == 3) {
                return 2;
            } else {
                return 1;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released together with the view because the next onCreateView creates a
        // new one; the bus unbind here pairs with the bind in onViewCreated.
        player.releasePlayer();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The binder is made once and bound on each view creation, so bus events such as
        // LocalVideoReplaceEvent arrive only while a view exists.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<ShareVideoFragment>();
        }
        eventBinder.bindEvent((ShareVideoFragment) this);
        super.onViewCreated(view, savedInstanceState);
    }

    private EventBinder eventBinder;

}
