/*
 * Hosts a preview child fragment and an adjust child fragment and keeps both in step through one
 * activity-scoped TemplateMakerViewModel. LiveData updates from the view model are passed to both
 * children, and edits made in the adjust panel come back through adjustCallback into the view
 * model. Tapping next pauses the preview and shows a progress dialog. A main-handler timer then
 * fakes progress up to 10 while the preview fragment exports, and real percentages above 10 take
 * over. The export result goes to uploadResult, which opens the result screen. Replacing media
 * records the effect id, launches the picker, and finishes in onActivityResult and
 * onImageReplaced.
 */
package com.dralavo.templatemaker.ui.editpanel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.biz.base.BaseFragment2;
import com.ai.fly.commopt.PhpStatisticsService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.dralavo.log.TaggedLogger;
import com.dralavo.mediaprocessing.IMediaPicker;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.dralavo.templatemaker.R;
import com.dralavo.templatemaker.TemplateSession;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.EffectTransformInfo;
import com.dralavo.templatemaker.bean.EffectWrapper;
import com.dralavo.templatemaker.export.ExportObserver;
import com.dralavo.templatemaker.export.ExportVideoException;
import com.dralavo.templatemaker.post.CustomTmpResultActivity;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.ui.TemplateMakerViewModel;
import com.dralavo.templatemaker.ui.editpanel.adjust.TmEditAdjustFragment;
import com.dralavo.templatemaker.ui.editpanel.preview.TmEditPreviewFragment;
import com.dralavo.templatemaker.widget.TemplateMakeProgressDialog;
import com.dralavo.widget.toast.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TmEditMainFragment extends BaseFragment2 {

    private static String TAG = "TmEditMainFragment";

    /**
     * Tags let setupFragments find the existing child fragments again when the fragment is
     * recreated from saved state.
     */
    private static String PREVIEW_FRAGMENT_TAG = "tm_edit_preview_fragment_tag";
    private static String ADJUST_FRAGMENT_TAG = "tm_edit_adjust_fragment_tag";

    private TemplateMakerViewModel viewModel;

    private TmEditPreviewFragment previewFragment;
    private TmEditAdjustFragment adjustFragment;

    /**
     * True while onEffectListLoaded replays a whole list; onEffectSelected skips its selection and
     * pause bookkeeping while this is set. It starts true, so that bookkeeping is also skipped
     * until the first list has loaded.
     */
    private boolean batchLoading = true;
    /**
     * True only while applyEffectContext hands one effect to the children; any onEffectSelected
     * that arrives meanwhile starts playback instead of pausing.
     */
    private boolean applyingEffect = true;
    /**
     * Effect id waiting for replacement media, set by onEffectReplaced and consumed by
     * onImageReplaced; -1 means nothing is pending.
     */
    private int pendingReplaceEffectId = -1;
    private boolean hasSelectedEffect = false;

    private TextView nextStepView;
    private TemplateMakeProgressDialog exportDialog;

    /**
     * Wall-clock milliseconds at the moment export starts; onResult turns the difference into
     * whole seconds for the duration statistic.
     */
    private long exportStartTime;

    public static TmEditMainFragment newInstance() {
        return new TmEditMainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tm_edit_main;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so this fragment and any other fragment of the same activity
        // share one view model instance.
        viewModel = ViewModelProviders.of(getActivity()).get(TemplateMakerViewModel.class);

        // Must run before observeViewModel, because several handlers dereference previewFragment
        // and adjustFragment without null checks.
        setupFragments(savedInstanceState);
        observeViewModel();

        v.findViewById(R.id.return_back_iv).setOnClickListener(this::onBackClick);
        nextStepView = v.findViewById(R.id.next_step_tv);
        nextStepView.setOnClickListener(this::onNextClick);
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void onNextClick(View v) {
        startExport();
    }

    /**
     * Each LiveData maps to one handler. exportFileResult adds a new input, coverFileResult
     * replaces one, loadingState drives play or pause, and busyState drives the loading indicator.
     * The fragment itself is the lifecycle owner.
     */
    protected void observeViewModel() {
        viewModel.effectContextList.observe(this, this::onEffectListLoaded);
        viewModel.addEffectContext.observe(this, this::applyEffectContext);
        viewModel.selectedEffectContext.observe(this, this::onEffectContextUpdated);
        viewModel.effectItem.observe(this, this::dealSelectEffect);
        viewModel.exportFileResult.observe(this, this::onImageAdded);
        viewModel.musicBeanLiveData.observe(this, this::onMusicSelected);
        viewModel.coverFileResult.observe(this, this::onImageReplaced);
        viewModel.uploadResult.observe(this, this::onExportResult);
        viewModel.progressValue.observe(this, progress -> updateExportProgress((int) progress));
        viewModel.loadingState.observe(this, this::onPreviewPlayChanged);
        viewModel.busyState.observe(this, this::onPlayStateChanged);
    }

    /**
     * An empty list only resets the flag and sets the music. Each applied context reschedules the
     * next-step update, but the debounce collapses them into one run.
     */
    private void onEffectListLoaded(List<EffectContext> contextList) {
        batchLoading = true;

        for (EffectContext context : contextList) {
            applyEffectContext(context);
        }

        batchLoading = false;
        previewFragment.setBackgroundMusic(viewModel.getPreviewFile());
    }

    /**
     * Adds one effect to both children, adjust panel first and preview second, and brackets the
     * work with applyingEffect so selection callbacks during it are treated as part of applying.
     */
    private void applyEffectContext(EffectContext effectContext) {
        applyingEffect = true;

        if (adjustFragment != null) {
            int inputType =  effectContext.config.inputType;
            // image (1) and video (2) inputs use style 0, anything else style 1
            int styleType = inputType == 1 || inputType == 2
                    ? 0
                    : 1;
            // For example, inputType 2 gives style 0, and a config built with setInput(null, 0) in
            // dealSelectEffect gives style 1.
            adjustFragment.addEffect(effectContext.wrapper, styleType);
        }

        if (previewFragment != null) {
            previewFragment.addEffect(effectContext);
        }

        applyingEffect = false;
        scheduleNextStepUpdate();
    }

    /**
     * Removes the effect from both children, using its wrapper for the adjust panel and its
     * context for the preview, then reschedules the next-step state.
     */
    private void onEffectContextUpdated(EffectContext effectContext) {
        if (adjustFragment != null) {
            adjustFragment.removeEffect(effectContext.wrapper);
        }

        if (previewFragment != null) {
            previewFragment.removeEffect(effectContext);
        }

        scheduleNextStepUpdate();
    }

    /**
     * Removing the pending runnable before posting makes the update run once, 500 ms after the
     * last call. Five effects applied back to back therefore cause one enable check.
     */
    private void scheduleNextStepUpdate() {
        TaskExecutor.getMainHandler().removeCallbacks(updateNextStepRunnable);
        TaskExecutor.getMainHandler().postDelayed(updateNextStepRunnable, 500);
    }

    /**
     * Applies an effect item picked from the list. If the item needs inputs, it replaces the
     * currently selected effect, keeping its input but changing the item. Otherwise it adds a new
     * effect that has no input. A successful add is reported to both statistics services.
     */
    private void dealSelectEffect(EffectItem effectItem) {
        EffectWrapper selectedWrapper = adjustFragment.getSelectedEffect();
        EffectContext effectContext = null;
        if (selectedWrapper != null) {
            effectContext = viewModel.findContext(selectedWrapper.getEffectId());
            // 如果设置的特效与选择的特效相同 不作用
            if (effectItem != null && effectContext != null && effectContext.config!=null && effectContext.config.item!=null && effectItem.getId() == effectContext.config.item.getId()) {
                TaggedLogger.info(TAG, "dealSelectEffect 当前编辑特效与选择的特效相同 不作用");
                return;
            }
        }

        // An item that needs inputs requires a selected wrapper, a context found for it, and a
        // non-empty input path; each missing piece shows the same toast and aborts.
        if (viewModel.hasInputs(effectItem)) {
            if (selectedWrapper == null) {
                TaggedLogger.warn(TAG, "dealSelectEffect 当前没有关联有效的EffectWrapper");
                ToastUtil.showToast(R.string.tmp_not_input);
                return;
            }

            if (effectContext == null) {
                TaggedLogger.warn(TAG, "dealSelectEffect 当前没有关联有效 EffectContext");
                ToastUtil.showToast(R.string.tmp_not_input);
                return;
            }

            if (TextUtils.isEmpty(effectContext.config.inputPath)) {
                TaggedLogger.warn(TAG, "dealSelectEffect 当前没有关联有效的inputPath");
                ToastUtil.showToast(R.string.tmp_not_input);
                return;
            }

            // 应用的是视频并且当前特效并不支持视频
            if (effectContext.config.inputType == 2 && effectItem.getSupportVideo() != 1) {
                TaggedLogger.warn(TAG, "dealSelectEffect 该特效不能用于视频");
                ToastUtil.showToast(R.string.tmp_cant_apply_video);
                return;
            }

            // Copies the selected effect's config and clears both transforms, so the new item does
            // not carry over the position of the effect it replaces.
            EffectConfig.Builder builder = new EffectConfig.Builder(effectContext.config);
            builder.setInnerTransformInfo(null);
            builder.setOuterTransformInfo(null);
            builder.setEffectItem(effectItem);

            // refreshEffect is the same call onEffectDeleted uses; calling it before addEffect
            // swaps the old effect for the rebuilt one instead of keeping both.
            viewModel.refreshEffect(effectContext.wrapper.getEffectId());
            viewModel.addEffect(builder.build());
        } else {
            // An input-free effect gets a null path and input type 0.
            EffectConfig.Builder builder = new EffectConfig.Builder();
            builder.setEffectItem(effectItem);
            builder.setInput(null, 0);
            viewModel.addEffect(builder.build());
        }

        if (effectItem != null) {
            long effectId = effectItem.getId();
            HashMap<String, String> map = new HashMap<>();
            map.put("", String.valueOf(effectId));
            ComponentRegistry.getComponent(PhpStatisticsService.class).onEvent("AddEffectSuccess", map);

            StatisticsManager.getInstance().onEvent("AddEffectSuccess", "content", map);
        }
    }

    private void onMusicSelected(MusicBean musicBean) {
        // A null bean or an empty clip path yields a null file. The file returned by setCoverFile,
        // not necessarily the one passed in, becomes the preview music.
        File file = musicBean != null && !TextUtils.isEmpty(musicBean.clipPath) ? new File(musicBean.clipPath) : null;
        file = viewModel.setCoverFile(file);
        if (previewFragment != null) {
            previewFragment.setBackgroundMusic(file);
        }
    }

    /**
     * resource.second is the input type (1 image, 2 video, as set in onActivityResult); a new
     * effect is added only if checkInputLimit allows that type.
     */
    private void onImageAdded(Pair<File, Integer> resource) {
        if (!checkInputLimit(resource.second)) {
            return;
        }

        EffectConfig.Builder builder = new EffectConfig.Builder();
        builder.setInput(resource.first.getAbsolutePath(), resource.second);
        viewModel.addEffect(builder.build());
    }

    /**
     * Checks the limit before checking for a pending id. The pending id is reset only after a
     * successful replacement, so an early return leaves it set.
     */
    private void onImageReplaced(Pair<File, Integer> resource) {
        if (!checkInputLimit(resource.second)) {
            return;
        }

        if (pendingReplaceEffectId < 0) {
            return;
        }

        EffectContext effectContext = viewModel.findContext(pendingReplaceEffectId);
        if (effectContext == null) {
            TaggedLogger.warn(TAG, "dealSelectEffect 当前没有关联有效的素材");
            return;
        }

        EffectConfig.Builder builder = new EffectConfig.Builder(effectContext.config);
        // The new media's inner transform is built from the old effect's outer transform, and the
        // old outer transform is kept by the copied builder.
        builder.setInnerTransformInfo(new EffectTransformInfo(effectContext.config.outer));
        builder.setInput(resource.first.getAbsolutePath(), resource.second);

        viewModel.refreshEffect(effectContext.wrapper.getEffectId());
        viewModel.addEffect(builder.build());

        pendingReplaceEffectId = -1;
    }

    /**
     * The next button is enabled only when the view model holds at least one effect.
     */
    private Runnable updateNextStepRunnable = new Runnable() {
        @Override
        public void run() {
            nextStepView.setEnabled(viewModel.getEffectCount() > 0);
        }
    };

    /**
     * Fakes early export progress by adding 1 per tick until it reaches 10. It reads the current
     * value back from the dialog, so any value set elsewhere is taken into account. With one input
     * a tick takes 500 ms, so 0 to 10 takes about 5 s; with two or more inputs it takes about 8 s.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (exportDialog == null) {
                return;
            }

            int progress = exportDialog.getProgress();
            if (progress < 10) {
                progress = progress + 1;
                // setValue on the main thread reaches updateExportProgress at once, so the dialog
                // already shows the new value at the next tick.
                viewModel.progressValue.setValue(progress);

                // Clearing before re-posting keeps exactly one pending tick in the chain.
                TaskExecutor.getMainHandler().removeCallbacks(progressRunnable);

                long nextTick = viewModel.getInputCount() >= 2 ? 800 : 500;
                TaskExecutor.getMainHandler().postDelayed(progressRunnable, nextTick);
            }
        }
    };

    private void startProgressTimer() {
        // Removing first ensures that starting twice does not run two chains that double the
        // speed.
        TaskExecutor.getMainHandler().removeCallbacks(progressRunnable);
        TaskExecutor.getMainHandler().post(progressRunnable);
    }

    private void stopProgressTimer() {
        TaskExecutor.getMainHandler().removeCallbacks(progressRunnable);
    }

    /**
     * Pauses the preview, then shows a dialog that only its close button can dismiss, starts the
     * fake progress, and submits doExport to TaskExecutor.
     */
    private void startExport() {
        StatisticsManager.getInstance().onEvent("TemplateEditNextClick");

        exportStartTime = System.currentTimeMillis();

        previewFragment.pause();
        exportDialog = new TemplateMakeProgressDialog(getActivity());
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.setCloseClickListener(this::onExportCancel);
        exportDialog.setProgress(0);
        exportDialog.show();

        startProgressTimer();
        TaskExecutor.submit( () -> doExport());
    }

    /**
     * The dialog reference is not cleared here; only onExportResult sets it to null.
     */
    private void onExportCancel(View v) {
        if (exportDialog == null) {
            return;
        }

        exportDialog.dismiss();
        stopProgressTimer();
        previewFragment.cancelExport();
    }

    /**
     * If no export file is available, nothing is exported and no result is posted.
     */
    private void doExport() {
        File exportFile = viewModel.getExportFile();
        if (exportFile == null) {
            return;
        }

        String savePath = exportFile.getAbsolutePath();
        int sourceCount = viewModel.getSourceCount();
        // Success and failure both go to uploadResult, so onExportResult handles every outcome
        // reported by the exporter.
        previewFragment.exportVideo(savePath, sourceCount, viewModel.isVipRequired(), new ExportObserver<String>() {
            @Override
            public void onResult(String s) {
                TaggedLogger.debug(TAG, "视频合成成功 %s", s);
                viewModel.uploadResult.setValue(new Pair<>(s, 0));

                // Integer division truncates the time; for example, 12,345 ms is reported as "12".
                long exportTimeSeconds = (System.currentTimeMillis() - exportStartTime) / 1000;
                StatisticsManager.getInstance().onEvent("TemplateExportDuration", String.valueOf(exportTimeSeconds));

                StatisticsManager.getInstance().onEvent("TemplateExportSuccess", "content", viewModel.getAnalyticsParams());

                ComponentRegistry.getComponent(PhpStatisticsService.class).onEvent("TemplateMakeSuccess", viewModel.getEffectIdsParams());
            }

            @Override
            public void onFailure(Throwable e) {
                // -10000 is used when the failure is not an ExportVideoException, so the toast and
                // the statistics still receive a code.
                int code = -10000;
                if (e instanceof ExportVideoException) {
                    code = ((ExportVideoException)e).code;
                }
                TaggedLogger.warn(TAG, "视频合成失败 %d", code);
                viewModel.uploadResult.setValue(new Pair<>(null, code));

                StatisticsManager.getInstance().onEvent("TemplateExportFail", String.valueOf(code));
            }

            @Override
            public void onPercent(int percent) {
                // Reports of 10 or less are ignored so they cannot move the bar backwards against
                // the fake progress. The first report above 10 stops the timer and hands control
                // to the exporter.
                if (percent > 10) {
                    stopProgressTimer(); // 预存进度结束

                    viewModel.progressValue.setValue(percent);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * On success, the result screen opens only if the file exists and buildPostParam returns a
     * non-empty config; then this activity finishes. On failure, the code is appended to the
     * toast, for example the message followed by -10000. The dialog is dismissed and cleared in
     * every case.
     */
    private void onExportResult(Pair<String, Integer> result) {
        if (result.first != null) {
            File file = new File(result.first);
            if (file.exists()) {
                CustomTmpPostParam postParam = viewModel.buildPostParam(file.getAbsolutePath());
                if (postParam != null && !TextUtils.isEmpty(postParam.getConfig())) {
                    CustomTmpResultActivity.start(getContext(), postParam);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(R.string.tmp_export_video_fail);
                }
            } else {
                ToastUtil.showToast(R.string.tmp_export_video_fail);
                TaggedLogger.error(TAG, "导出视频失败 导出视频不存在");
            }
        } else {
            ToastUtil.showToast(getResources().getString(R.string.tmp_export_video_fail) + "" + String.valueOf(result.second));
            TaggedLogger.error(TAG, "导出视频失败 " + String.valueOf(result.second));
        }

        if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
    }

    private void updateExportProgress(int progress) {
        if (exportDialog != null) {
            exportDialog.setProgress(progress);
        }
    }

    /**
     * Video input (2) is refused once the input count reaches 4, and image input (1) once
     * getTotalDuration reaches 10. Any other type always passes. For example, a fifth video,
     * requested with 4 inputs already present, is refused.
     */
    private boolean checkInputLimit(int inputType) {
        if (inputType == 2) {
            if (viewModel.getInputCount() >= 4) {
                ToastUtil.showToast(R.string.tmp_video_input_limit);
                return false;
            }
        } else if (inputType == 1) {
            if (viewModel.getTotalDuration() >= 10) {
                ToastUtil.showToast(R.string.tmp_image_input_limit);
                return false;
            }
        }
        return true;
    }


    /**
     * Starting playback also clears the adjust panel's selection; stopping only pauses.
     */
    private void onPreviewPlayChanged(boolean isPlaying) {
        if (isPlaying) {
            previewFragment.play();
            adjustFragment.selectEffect(null);
        } else {
            previewFragment.pause();
        }
    }

    private void onPlayStateChanged(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Receives edits from the adjust panel and turns each one into a view model change, and for
     * transforms also a preview change.
     */
    private TmEditAdjustFragment.Callback adjustCallback = new TmEditAdjustFragment.Callback() {
        @Override
        public void onEffectChanged(@NotNull EffectWrapper wrapper) {
            // The view model is updated first, and the same matrix is then applied to the preview
            // so both show the edited position.
            viewModel.applyEffectWrapper(wrapper);
            if (previewFragment != null) {
                previewFragment.applyMatrixTransform(wrapper);
            }
        }

        @Override
        public void onEffectClone(@NotNull EffectWrapper wrapper) {
            StatisticsManager.getInstance().onEvent("TemplateEditCloneClick");

            EffectContext effectContext = viewModel.findContext(wrapper.getEffectId());
            if (effectContext == null) {
                TaggedLogger.warn(TAG, "onEffectClone 当前没有关联有效的素材");
                return;
            }

            if (!checkInputLimit(effectContext.config.inputType)) {
                return;
            }

            // A clone copies the whole config and shifts its transforms diagonally. The shift is
            // 7.5% of the video width in pixels on both axes. For example, with a 720x1280 video
            // the offset is 54, x 0.5 becomes (360+54)/720 = 0.575, and y 0.5 becomes
            // (640+54)/1280 ≈ 0.542.
            EffectConfig.Builder builder = new EffectConfig.Builder(effectContext.config);

            TemplateSession.BgVideoInfo videoInfo = viewModel.getSelectedVideo();
            float offset = viewModel.getSelectedVideo().width * 0.075f;

            if (effectContext.config.outer != null) {
                EffectTransformInfo transformInfo = new EffectTransformInfo(effectContext.config.outer);
                transformInfo.x = (transformInfo.x * videoInfo.width + offset) / videoInfo.width;
                transformInfo.y = (transformInfo.y * videoInfo.height + offset) / videoInfo.height;
                builder.setOuterTransformInfo(transformInfo);
            }

            if (effectContext.config.inner != null) {
                EffectTransformInfo transformInfo = new EffectTransformInfo(effectContext.config.inner);
                transformInfo.x = (transformInfo.x * videoInfo.width + offset) / videoInfo.width;
                transformInfo.y = (transformInfo.y * videoInfo.height + offset) / videoInfo.height;
                builder.setInnerTransformInfo(transformInfo);
            }

            viewModel.addEffect(builder.build());
        }

        @Override
        public void onEffectDeleted(@NotNull EffectWrapper wrapper) {
            // Deletion goes only to the view model; no child fragment is updated directly here.
            viewModel.refreshEffect(wrapper.getEffectId());
        }

        @Override
        public void onEffectReplaced(@NotNull EffectWrapper wrapper) {
            StatisticsManager.getInstance().onEvent("TemplateEditReplaceClick");

            EffectContext effectContext = viewModel.findContext(wrapper.getEffectId());
            if (effectContext == null) {
                TaggedLogger.warn(TAG, "onEffectReplaced 当前没有关联有效的素材");
                return;
            }

            // Recorded before the picker opens so that onImageReplaced knows which effect the
            // picked media replaces.
            pendingReplaceEffectId = wrapper.getEffectId();

            String[] mimeTypes = new String[] {"jpg", "png", ""};
            IMediaPicker mediaPicker = ComponentRegistry.getComponent(IMediaPicker.class);
            // The result comes back through onActivityResult with this request code.
            mediaPicker.startSingleMediaPickerForResult(TmEditMainFragment.this, CHOOSE_MEDIA_SINGLE_REQUEST_CODE, mimeTypes, getString(R.string.tmp_add_one_photo_tips));
        }

        @Override
        public void onEffectSelected(@Nullable EffectWrapper wrapper) {
            TaggedLogger.info(TAG, "onEffectSelected " + wrapper);

            if (!batchLoading && !applyingEffect) {
                hasSelectedEffect = wrapper != null;
                if (hasSelectedEffect && previewFragment.isPlaying()) {
                    previewFragment.pause();
                }
            }

            if (applyingEffect) {
                if (!previewFragment.isPlaying()) {
                    previewFragment.play();
                }
            }

            if (wrapper == null) {
                viewModel.currentEffectItem.setValue((EffectItem) null);
            } else {
                EffectContext effectContext = viewModel.findContext(wrapper.getEffectId());
                if (effectContext == null) {
                    TaggedLogger.warn(TAG, "onEffectSelected 当前没有关联有效的素材");
                    return;
                }

                viewModel.currentEffectItem.setValue(effectContext.config.item);
            }
        }
    };

    /**
     * On first creation it builds, wires and adds both children. When restored, it looks them up
     * by tag. In both cases it then passes the background video size to the adjust panel.
     */
    private void setupFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (savedInstanceState == null) {
            previewFragment = TmEditPreviewFragment.newInstance();
            adjustFragment = TmEditAdjustFragment.getInstance();
            adjustFragment.setCallback(adjustCallback);

            fragmentManager.beginTransaction()
                    .add(R.id.previewContainer, previewFragment, PREVIEW_FRAGMENT_TAG)
                    .add(R.id.adjustContainer, adjustFragment, ADJUST_FRAGMENT_TAG)
                    .show(previewFragment)
                    .show(adjustFragment)
                    .commit();
        } else {
            previewFragment = (TmEditPreviewFragment) fragmentManager.findFragmentByTag(PREVIEW_FRAGMENT_TAG);
            adjustFragment = (TmEditAdjustFragment) fragmentManager.findFragmentByTag(ADJUST_FRAGMENT_TAG);
        }

        TemplateSession.BgVideoInfo videoInfo = viewModel.getSelectedVideo();
        adjustFragment.setBgVideoSize(videoInfo.width, videoInfo.height);
    }

    @Override
    public void onDestroyView() {
        // Stops the fake progress chain so it does not keep posting after the view is gone.
        stopProgressTimer();
        super.onDestroyView();
    }

    /**
     * Links the single-media picker launched in onEffectReplaced to onActivityResult.
     */
    private static final int CHOOSE_MEDIA_SINGLE_REQUEST_CODE = 772;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only a successful result for this request code is handled; a cancelled pick changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_MEDIA_SINGLE_REQUEST_CODE) {
            IMediaPicker mediaPicker = ComponentRegistry.getComponent(IMediaPicker.class);
            UriResource source = mediaPicker.parseImageResult(660, resultCode, data);
            // A missing source, URI or path is ignored.
            if (source != null && source.getUri() != null && source.getUri().getPath() != null) {
                // resource type 2 is a video input, anything else an image input
                int type = source.getResourceType() == 2 ?
                        2 :
                        1;

                // Posting to coverFileResult sends the picked file to onImageReplaced through the
                // observer.
                viewModel.coverFileResult.setValue(new Pair<>(new File(source.getUri().getPath()), type));
            }
        }
    }

}
