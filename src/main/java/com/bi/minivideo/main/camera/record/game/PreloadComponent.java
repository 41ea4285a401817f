/*
 * Drives a download overlay inflated from a ViewStub. prepare() records the pending material ids,
 * shows the overlay in mode 1 and runs a simulated progress counter on an io thread. The bus
 * handlers for finished, removed or failed materials push that counter to at least 94 so it soon
 * completes. loadMusic() uses found music directly, or shows mode 2 and follows real download
 * progress. attach() must run before prepare() or loadMusic(), since it creates the loaders and
 * registers on EventBus2; show and hide coordinate with the enter animation through isAnimating,
 * pendingEndAnim and shouldHide.
 */
package com.bi.minivideo.main.camera.record.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.util.DensityUtil2;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.baseui.utils.ToastUtil;
import com.duowan.minivideo.main.music.ui.HorizontalProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.entry.ExpressionRecord;
import com.bi.minivideo.main.camera.record.game.entry.MusicRecord;
import com.bi.minivideo.main.camera.record.game.message.DownloadErrorMessage;
import com.bi.minivideo.main.camera.record.game.message.ExpressionRemovedMessage;
import com.bi.minivideo.main.camera.record.game.message.ExpressionUnderCarriageMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemSelectedMessage;
import com.bi.minivideo.main.camera.record.game.message.MusicDownloadFailMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoIndexMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoSelectMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadHideMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadHideNotifyMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadShowMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadShowNotifyMessage;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.dralavo.arch.ComponentRegistry;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class PreloadComponent {
    private int screenHeight = 0;
    private int screenWidth = 0;

    private View contentView;
    private View backgroundView;
    private View downloadView;
    private ViewStub viewStub;
    private boolean isShowing = false;

    /**
     * Set by the close button and cleared by resetState(). In mode 2 it keeps the overlay visible
     * after animateOut and makes background taps show the wait toast; volatile as it is read from
     * animator and click callbacks.
     */
    private volatile boolean closeRequested = false;
    /**
     * 1 when showing for material preload (prepare), 2 for music download; picks the exit corner
     * in animateOut and the close behaviour.
     */
    private int showMode = 1;
    private ExpressionRecordPresenter presenter;

    private ExpressionRecord expressionRecord;
    private HorizontalProgressbarWithProgress progressBar;
    private ImageView closeImage;
    private int midY;

    private MusicRecord musicRecordLoader;

    /**
     * pendingEndAnim asks the running enter animation to end on its next frame; shouldHide makes
     * its end listener call hide() again. Both are set together when hide() arrives mid-animation.
     */
    private boolean pendingEndAnim = false;
    private boolean isAnimating = false;
    private boolean shouldHide = false; //动画还没播放完，hide一定要在动画播放完才隐藏界面

    /**
     * Only the keys matter: each finished material is removed, and an empty map lets the simulated
     * progress jump to 94.
     */
    private HashMap<Integer, Boolean> pendingMaterialIds = new HashMap<>();

    public PreloadComponent(ViewStub viewStub) {
        this.viewStub = viewStub;
        screenHeight = DensityUtil2.getScreenHeight(BasicConfig.getInstance().getAppContext());
        screenWidth = DensityUtil2.getScreenWidth(BasicConfig.getInstance().getAppContext());
        // Midpoint between the screen height and 100dp; e.g. 1920px high at density 3 gives (1920
        // + 300) / 2 = 1110.
        midY = (screenHeight + (int) DensityUtil2.dpToPx(100f, BasicConfig.getInstance().getAppContext())) / 2;
        // Top-left that centres a 120dp by 80dp view; e.g. 1080x1920 at density 3 gives x = (1080
        // - 360) / 2 = 360 and y = (1920 - 240) / 2 = 840. show() restores this after animateOut
        // has moved the view.
        downloadStartX = (screenWidth - (float) DensityUtil2.dpToPx(120f, BasicConfig.getInstance().getAppContext())) / 2;
        downloadStartY = (screenHeight - (float) DensityUtil2.dpToPx(80f, BasicConfig.getInstance().getAppContext())) / 2;
    }

    public void attach(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
        this.expressionRecord = new ExpressionRecord(this.presenter, this);
        musicRecordLoader = new MusicRecord();
        EventBus2.register(this);
    }

    /**
     * Disposing the simulation stops it from posting progress or calling hide() after detachment.
     */
    public void detach() {
        if (expressionRecord != null) expressionRecord.detach();
        if (progressDisposable != null) progressDisposable.dispose();
        EventBus2.unregister(this);
    }

    /**
     * @param mode why to show the background layer
     */
    public void show(final int mode) {
        // Show messages are posted before any view work, so they go out even with no ViewStub. The
        // first call inflates the stub and looks up views once; later calls reuse them and undo
        // what animateOut did.
        MLog.info("PreloadComponent", "showWithAnim");
        showMode = mode;
        EventBus2.post(new PreloadShowMessage());
        EventBus2.post(new PreloadShowNotifyMessage());
        if (viewStub != null) {
            if (contentView == null) {
                // A ViewStub can be inflated only once, so the null check on contentView keeps
                // later shows on the already inflated views.
                contentView = viewStub.inflate();
                if (downloadView == null) {
                    downloadView = contentView.findViewById(R.id.tv_download);
                }
                if (backgroundView == null) {
                    backgroundView = contentView.findViewById(R.id.backgroud);
                    // Installed only on first inflation; it reads showMode, so later show() calls
                    // are honoured.
                    backgroundView.setOnClickListener(view -> {
                        if (showMode == 2 && closeRequested) {
                            ToastUtil.showToast("please waiting download finish！", Toast.LENGTH_SHORT);
                        }
                    });
                }

                if (closeImage == null) {
                    closeImage = (ImageView) contentView.findViewById(R.id.img_close);
                    closeImage.setOnClickListener(view -> {
                        // closeRequested is set before hide() so the exit animation's end listener
                        // sees it.
                        closeRequested = true;
                        hide();
                    });
                }

                if (progressBar == null) {
                    progressBar = (HorizontalProgressbarWithProgress) contentView.findViewById(R.id.progress);
                }
            } else {
                if (null != downloadView) {
                    // animateOut left this view transparent, scaled to 0.4 and near the bottom
                    // edge; reset it to full size at the centred start point.
                    downloadView.setAlpha(1);
                    downloadView.setScaleX(1);
                    downloadView.setScaleY(1);
                    downloadView.setX(downloadStartX);
                    downloadView.setY(downloadStartY);

                    KLog.info("PreloadComponent", "resume anim befroe===" + downloadStartX + " " + downloadStartY);
                }
                contentView.setVisibility(View.VISIBLE);
            }
            // Set before the animation starts so a hide() during entry is not dropped by the
            // isShowing check.
            isShowing = true;
            animateIn();
        }
    }

    public void hide() {
        // During the enter animation the hide is deferred: the update listener ends the animation
        // early and its end listener calls hide() again.
        if (isAnimating) {
            pendingEndAnim = true;
            shouldHide = true;
            MLog.info("PreloadComponent", "hide isShowAnim:" + isAnimating);
            return;
        }

        shouldHide = false;
        MLog.info("PreloadComponent", "hide");
        // Hide messages are posted even when the overlay is not showing.
        EventBus2.post(new PreloadHideMessage());
        EventBus2.post(new PreloadHideNotifyMessage());
        if (!isShowing) {
            MLog.info("PreloadComponent", "hide not show return!");
            return;
        }
        animateOut();
        if (progressBar != null) {
            // Drops any queued progress update so a stale value is not drawn after hiding.
            progressBar.removeCallbacks(progressUpdater);
        }
        isShowing = false;
    }

    public void release() {
        // Unlike detach(), this neither disposes the simulation nor unregisters from the bus.
        if (progressBar != null) {
            progressBar.removeCallbacks(progressUpdater);
        }
        if (expressionRecord != null) expressionRecord.detach();
    }

    private void animateOut() {
        if (downloadView == null || backgroundView == null) return;

        // The download view flies to 52dp above the bottom, at the left edge in mode 1 or 100dp
        // from the right edge in mode 2; e.g. 1080x1920 at density 3 gives y = 1764 and, in mode
        // 2, x = 780.
        int offsetY = (int) DensityUtil2.dpToPx(52f, BasicConfig.getInstance().getAppContext());
        final int finalY = screenHeight - offsetY;
        MLog.info("PreloadComponent", "final Y:" + finalY);
        final int finalX = showMode == 2 ? screenWidth - (int) DensityUtil2.dpToPx(100f, BasicConfig.getInstance().getAppContext()) : 0;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(downloadView, View.X, finalX))
                .with(ObjectAnimator.ofFloat(downloadView, View.Y, finalY))
                .with(ObjectAnimator.ofFloat(downloadView, View.SCALE_X, 0.4f))
                .with(ObjectAnimator.ofFloat(downloadView, View.SCALE_Y, 0.4f))
                .with(ObjectAnimator.ofFloat(downloadView, View.ALPHA, 0f));
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay stays visible only in mode 2 after the user pressed close; end and
                // cancel apply the same rule, so cancelling cannot leave the overlay in the other
                // state.
                if ((showMode == 1 || !closeRequested) && contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if ((showMode == 1 || !closeRequested) && contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }
        });
        animatorSet.start();

        // The background fades over 500ms, outlasting the 400ms download-view animation.
        backgroundView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(null);
    }

    private int progress;

    public void setProgress(int progress1) {
        // Stores the value and posts the runnable to the bar's view queue, so the bar is updated
        // on the UI thread. The runnable reads the field when it runs, so several posts before it
        // runs all draw the latest value.
        progress = progress1;
        if (null != progressBar) {
            progressBar.post(progressUpdater);
        }
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progress);
        }
    };

    private void animateIn() {
        // Only called from show() after inflation, so both views exist. The background fades in
        // over 500ms and the download view returns to full alpha over 100ms; the listeners track
        // isAnimating for hide().
        backgroundView.setAlpha(0f);
        backgroundView.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);

        ViewPropertyAnimator viewPropertyAnimator = downloadView.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(null);
        viewPropertyAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A hide() requested during the animation ends it on the next frame, which runs
                // onAnimationEnd at once.
                if (pendingEndAnim) {
                    pendingEndAnim = false;
                    MLog.info("PreloadComponent", "animation.end()");
                    animation.end();
                }
            }
        });
        viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // isAnimating is already false here, so this hide() proceeds instead of deferring
                // again.
                if (shouldHide) {
                    MLog.info("PreloadComponent", "onAnimationEnd shouldHide");
                    hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }
        });
    }

    public void prepare(RecordGameParam param, ExpressionRecord.ExpressionProcessListener processListener) {
        expressionRecord.setProcessListener(processListener);
        // Only when the param names materials are the pending set reset, the overlay shown in mode
        // 1 and the simulation started; startProcess runs in every case. A non-null empty array
        // with materialId 5 yields pending {5}; with materialId 0 the set stays empty but the
        // overlay is still shown.
        if (param.materialId > 0 || param.mArrayMaterialIds != null) {
            pendingMaterialIds.clear();
            if (param.mArrayMaterialIds != null && param.mArrayMaterialIds.length > 0) {
                for (int id : param.mArrayMaterialIds) {
                    pendingMaterialIds.put(id, false);
                }
            } else if (param.materialId > 0) {
                pendingMaterialIds.put(param.materialId, false);
            }
            show(1);
            startProgressSimulation();
        }

        expressionRecord.startProcess(param);
    }

    public void loadMusic(RecordGameParam param) {
        // The loader's result is compared by identity with MusicRecord.notFoundMusicData; that
        // value or any error falls back to downloading, anything else is reported ready at once.
        musicRecordLoader.getMusicInfoData(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(musicInfoData -> {
                            if (musicInfoData == MusicRecord.notFoundMusicData) {
                                downloadMusic(param);
                            } else {
                                postMusicReady(musicInfoData);
                            }
                        },
                        throwable -> {
                            MLog.error("PreloadComponent", "musicRecord", throwable);
                            downloadMusic(param);
                        });
    }

    private void postMusicReady(MusicStoreInfoData musicStoreInfoData) {
        MLog.info("PreloadComponent", "musicStoreInfoData:" + musicStoreInfoData);
        MusicInfoSelectMessage musicInfoSelectMessage = new MusicInfoSelectMessage(musicStoreInfoData);
        // Integer division by 1000 truncates, e.g. 15500 becomes 15.
        musicInfoSelectMessage.index = ComponentRegistry.getComponent(IMusicStoreCore.class).getDuration(musicStoreInfoData.musicPath) / 1000;
        EventBus2.post(musicInfoSelectMessage);
    }

    private void downloadMusic(RecordGameParam param) {
        // Without a network it returns quietly: no overlay, no failure message.
        if (!NetworkUtils2.isNetworkAvailable()) {
            MLog.error("PreloadComponent", " startMusicDownload isNetworkAvailable false");
            return;
        }

        show(2);
        EventBus2.post(new MusicInfoMessage(null));
        musicRecordLoader.getMusicStoreInfo(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            final int progress = result.progress;
                            MLog.info("PreloadComponent", "musicResult %d", progress);
                            setProgress(result.progress);
                            EventBus2.post(new MusicInfoIndexMessage(progress, result.musicData));
                            // Progress 100 marks completion: reset close state, hide, then
                            // announce the music.
                            if (progress == 100) {
                                resetState();
                                // hide() returns early when not showing, so the content is hidden
                                // directly here.
                                if (!isShowing && contentView != null) {
                                    contentView.setVisibility(View.GONE);
                                }
                                hide();
                                postMusicReady(result.musicData);
                            }
                        },
                        throwable -> {
                            MLog.error("PreloadComponent", "musicResult ", throwable);
                            resetState();
                            if (!isShowing && contentView != null) {
                                contentView.setVisibility(View.GONE);
                            }
                            hide();
                            EventBus2.post(new MusicDownloadFailMessage());
                            ToastUtil.showToast("素材下载失败", Toast.LENGTH_SHORT);
                        });
    }

    private void resetState() {
        // Disables close and clears closeRequested, so animateOut's end listener hides the content
        // in either mode.
        if (closeImage != null) {
            closeImage.setClickable(false);
        }

        closeRequested = false;
    }

    /**
     * 素材下载失败，只剩单个素材时清空等待列表，进度至少推进到94
     *
     * @param receivedMsg 下载失败事件
     */
    @MessageBinding
    public void onDownloadErr(DownloadErrorMessage receivedMsg) {
        Log.e("PreloadComponent", "onDownloadErr=====event loading error==============");
        // With more than one material pending, an error leaves the counter unchanged. Math.max
        // never lowers a counter already past 94, and the lock serialises this with the
        // simulation's increments.
        if (pendingMaterialIds.size() == 1) {
            pendingMaterialIds.clear();
            synchronized (this) { progressValue = Math.max(progressValue, 94); }
        }
    }

    @MessageBinding
    public void onFinishDown(GameItemSelectedMessage receivedMsg) {
        if (receivedMsg == null || receivedMsg.gameItem == null) {
            return;
        }
        Log.e("PreloadComponent", "onFinishDown=====" + receivedMsg.gameItem.id + " " + receivedMsg.selected);
        // Removing an id that is not pending changes nothing; once the map is empty the counter
        // jumps, even if it was empty already.
        pendingMaterialIds.remove(receivedMsg.gameItem.id);
        if (pendingMaterialIds.size() == 0) {
            synchronized (this) { progressValue = Math.max(progressValue, 94); }
        }
    }

    @MessageBinding
    public void onExpressionUnderCarriage(ExpressionUnderCarriageMessage receivedMsg) {
        KLog.info("PreloadComponent", " sticker staonExpressionUnderCarriage");
        // Removal ends the wait for every pending material at once.
        pendingMaterialIds.clear();
        synchronized (this) { progressValue = Math.max(progressValue, 94); }
        ToastUtil.showToast(R.string.effect_removed, Toast.LENGTH_SHORT);
        EventBus2.post(new ExpressionRemovedMessage());

    }

    /**
     * Shared between the io-thread simulation and the main-thread handlers; jumps and increments
     * both lock on this component.
     */
    private volatile int progressValue = 0;
    private Disposable progressDisposable;
    private float downloadStartX = 0;
    private float downloadStartY = 0;

    private void startProgressSimulation() {
        // Disposes any earlier run, then counts from 1 on an io thread. Values that are not
        // multiples of 5 wait 20ms silently, and multiples of 5 wait 110ms then emit. Left alone,
        // 80 short and 19 long steps take about 3.7s; the loop stops at 100 without emitting it
        // and completes instead. After a jump to 94, only 95 is emitted before completion.
        if (progressDisposable != null) progressDisposable.dispose();
        Observable source = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                progressValue = 1;
                progressValue = 1;
                while (progressValue < 100 && !e.isDisposed()) {
                    if (progressValue % 5 == 0) {
                        try {
                            Thread.sleep(110);
                        } catch (InterruptedException ex) {
                            if (!e.isDisposed()) {
                                e.onError(ex);
                            }
                        }
                        e.onNext(progressValue);
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ex) {
                            if (!e.isDisposed()) {
                                e.onError(ex);
                            }
                        }
                    }
                    // Incrementing under the same lock as the handlers' Math.max keeps a jump to
                    // 94 from being overwritten by a stale increment.
                    synchronized (PreloadComponent.this) { progressValue++; }
                }
                e.onComplete();
            }
        });

        io.reactivex.observers.DisposableObserver<Integer> observer = new io.reactivex.observers.DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                Log.d("BackgroundActivity", "onNext=" + integer);
                // Runs on the main thread because of observeOn; each emitted value is a multiple
                // of 5.
                setProgress(integer);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("BackgroundActivity", "onError=" + throwable);
                // An interrupted sleep ends here: the overlay hides and a failure toast is shown.
                resetState();
                if (!isShowing && contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                hide();
                ToastUtil.showToast("effect loading fail", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {
                Log.d("BackgroundActivity", "onComplete");
                // The counter reached 100: reset close state so the overlay hides in either mode.
                resetState();
                if (!isShowing && contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                hide();
            }
        };
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Kept so detach() or the next simulation can dispose this one.
        progressDisposable = observer;
    }
}
