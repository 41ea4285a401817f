/*
 * Manages one template-editing session over a background video. open() checks the video and its
 * metadata, applies a version gate, prepares a default background file and stores the pattern
 * configs. applyEffect() then runs a pipeline for each effect: it unpacks the effect into its own
 * work directory, prepares inputs (subject, head, sky or hair masks), hands the effect to the
 * player filter on the main thread and records an EffectContext. Later calls look up, transform,
 * remove, count or export the recorded contexts. effectContexts is shared across threads and is
 * read under its own lock, and close() deletes the session's cache directory.
 */
package com.dralavo.templatemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ai.fly.utils.VideoMediaInfo;
import com.ai.fly.utils.VideoMetadataHelper;
import com.bi.basesdk.pojo.InputBean;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.BitmapUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.log.TaggedLogger;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.EffectTransformInfo;
import com.dralavo.templatemaker.bean.EffectWrapper;
import com.dralavo.templatemaker.bean.ExportConfigEntity;
import com.dralavo.templatemaker.bean.TemplateSessionConfig;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.ui.editpanel.preview.effect.EffectParamBuilder;
import com.dralavo.templatemaker.ui.editpanel.preview.effect.FileHelper;
import com.dralavo.templatemaker.utils.Version;
import com.dralavo.venus.VenusService;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class TemplateSession {

    /**
     * Names the per-session cache subdirectory and appears in export file names.
     */
    private final int sessionId;

    /**
     * Guards open() and close() with compare-and-set, so a second open fails and a second close
     * does nothing; every failed open sets it back to false so open can be retried.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    private long bgVideoId;
    private File bgVideoFile;
    /**
     * Volatile because setBgFile and resetBgFile may run on a different thread from getBgFile.
     */
    private volatile File currentBgFile;

    private BgVideoInfo bgVideoInfo;

    /**
     * Created in the constructor, so the work directory exists before open() is called.
     */
    private SessionDirectory sessionDirectory;
    private File defaultBgFile;

    private int patternId;

    //原始配置
    private List<EffectConfig> configs;

    /**
     * A synchronized list: single calls such as add and size are locked internally, but every
     * iteration below also holds the list's own lock, as Collections.synchronizedList requires.
     */
    private final List<EffectContext> effectContexts = Collections.synchronizedList(new ArrayList<>());

    /**
     * Builds the EffectWrapper and the filter parameter map for each effect.
     */
    private EffectParamBuilder previewProcessor = new EffectParamBuilder();

    private FileHelper previewMediaHelper = new FileHelper();


    public TemplateSession(int sessionId) {
        this.sessionId = sessionId;
        sessionDirectory = new SessionDirectory(sessionId);
    }

    /**
     * Returns 0 on success, -1 if already open, -2 if the background video path does not exist, -3
     * if its metadata cannot be read or has zero width or height, and -4 if the config's minimum
     * version is above the version built in here.
     */
    public int open(TemplateSessionConfig sessionConfig) {
        //防止重复open
        if (!started.compareAndSet(false, true)) {
            TaggedLogger.warn("TemplateSession", "该会话已经打开");
            return -1;
        }
        //背景视频文件
        bgVideoId = sessionConfig.bgVideoId;
        File tmp = new File(sessionConfig.bgVideoPath);
        if(!tmp.exists()){
            TaggedLogger.error("TemplateSession", "背景视频文件不存在");
            started.set(false);
            return -2;
        }
        bgVideoFile = tmp;
        // Width, height and duration are kept in bgVideoInfo; the transform conversions later
        // divide and multiply by width and height, so zero values are rejected here.
        VideoMediaInfo mediaInfo = VideoMetadataHelper.INSTANCE.readVideoInfo(bgVideoFile.getAbsolutePath());
        if(mediaInfo ==null || mediaInfo.getWidth() == 0 || mediaInfo.getHeight() == 0) {
            TaggedLogger.error("TemplateSession", "获取背景视频信息失败");
            started.set(false);
            return -3;
        }
        bgVideoInfo = new BgVideoInfo(mediaInfo, bgVideoId, bgVideoFile);
        //版本判断
        if(!TextUtils.isEmpty(sessionConfig.minVersion)) {
            Version cfgOfVersion = new Version(sessionConfig.minVersion);
            Version of_40 = new Version("4.5.5-SNAPSHOT");
            if (cfgOfVersion.compareVersion(of_40) > 0) {
                TaggedLogger.error("TemplateSession", "当前App的of版本过低 配置版本:%s 当前版本：%s", cfgOfVersion.getVersion(), of_40.getVersion());
                started.set(false);
                return -4;
            }
        }
        //默认的背景音频
        File defaultBgFile = this.sessionDirectory.getDefaultBgFile();
        if (defaultBgFile.exists()) {
            defaultBgFile.delete();
        }
        new com.zalsaza.api.process.a_2().a(bgVideoFile.getAbsolutePath(), defaultBgFile.getAbsolutePath());
        currentBgFile = defaultBgFile;
        this.defaultBgFile = defaultBgFile;
        this.patternId = sessionConfig.patternId;
        // The configs are stored as given; effects are only built when applyEffect is called for
        // each one.
        this.configs = sessionConfig.configs;
        return 0;
    }

    /**
     * Only a session that is open gets cleaned up; deleting the session directory removes effect
     * folders, masks and the default background file, but not the export directory, which sits
     * beside it.
     */
    public void close() {
        if (!started.compareAndSet(true, false)) {
            return;
        }
        if (sessionDirectory != null) {
            sessionDirectory.clearDirectory();
        }
    }

    public List<EffectConfig> getConfigs() {
        return configs;
    }

    /**
     * 添加滤镜
     */
    public Observable<EffectContext> applyEffect(PlayerFilterSessionWrapper filter, EffectConfig config){
        // PipelineParams carries the filter, the input config and the context being built from one
        // map step to the next.
        PipelineParams params = new PipelineParams();
        params.filter = filter;
        params.config = config;
        // The first two map steps come after observeOn(Schedulers.io()). The filter is applied and
        // the context recorded only after the switch to the Android main thread. If any step
        // throws, nothing is added to effectContexts.
        return Observable.just(params)
                //在子线程执行
                .observeOn(Schedulers.io())
                .map(this::prepareContext)
                .map(this::prepareInput)
                //在UI线程执行
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::applyVideoEffect)
                .map(this::collectContext);
    }

    /**
     * Runs on an io thread. Each call unpacks the effect into a new numbered work directory, and a
     * missing directory or unzip failure aborts the stream. For each of the inner and outer
     * transforms, a transform given in the config is converted to pixels and pushed into the
     * wrapper; otherwise the wrapper's own transform is converted back and written into the
     * rebuilt config, so the stored config carries the transform actually used.
     */
    private PipelineParams prepareContext(PipelineParams input) throws Exception {
        input.context = new EffectContext();
        EffectConfig.Builder builder = new EffectConfig.Builder(input.config);
        File dir = sessionDirectory.createEffectDirectory(input.config.item);
        if (dir == null || !dir.exists()) {
            throw new RuntimeException("拷贝资源包到工作目录失败");
        }
        input.context.wrapper = previewProcessor.createEffectWrapper(dir.getAbsolutePath(),
                bgVideoInfo.duration * 1000, bgVideoInfo.width, bgVideoInfo.height, input.config.inputType);
        //内部
        if (input.config.inner != null) {
            input.context.wrapper.setInnerTransformInfo(toWrapperTransform(true, input.config.inner));
        } else {
            builder.setInnerTransformInfo(toEffectTransform(input.context.wrapper.getInnerTransformInfo()));
        }
        //外部
        if (input.config.outer != null) {
            input.context.wrapper.setOuterTransformInfo(toWrapperTransform(false, input.config.outer));
        } else {
            builder.setOuterTransformInfo(toEffectTransform(input.context.wrapper.getOuterTransformInfo()));
        }
        input.context.config = builder.build();
        return input;
    }

    /**
     * Only the first InputBean of the item's input list drives segmentation; an item with no
     * inputs leaves the bean null, and processSegment then returns the input path unchanged.
     */
    private PipelineParams prepareInput(PipelineParams input) throws Exception{
        InputBean inputBeanLocal = null;
        EffectItem effectItem = input.config.item;
        if ((effectItem != null) && effectItem.getInputList()!= null && (effectItem.getInputList().size() > 0)) {
            inputBeanLocal = effectItem.getInputList().get(0);
        }
        //分割
        input.context.processedInputPath = processSegment(input.config.inputPath, inputBeanLocal);
        //输入图片处理
        if (input.context.config.inputType == 1) {
            String imagePath = previewMediaHelper.getImagePath(input.context.wrapper.getEffectDir(), input.context.config.item.getInputList());
            if (imagePath != null) {
                previewMediaHelper.copyFile(input.context.processedInputPath, imagePath);
            }
            processMaskSegment(input.config.inputPath, input.context.wrapper.getEffectDir(), inputBeanLocal);
        }
        return input;
    }

    /**
     * Runs on the main thread. The id returned by the filter is stored on the wrapper and becomes
     * the key that removeEffect, updateTransform and findContext match on.
     */
    private PipelineParams applyVideoEffect(PipelineParams input) throws Exception{
        int id = input.filter.a(input.context.wrapper.getYmrFilterType(), "-1");
        input.context.wrapper.setEffectId(id);
        // The default name is used when the item, its video input or that input's videoEffect is
        // missing.
        String effectName = "effect0.ofeffect";
        if (input.config != null && input.config.item != null && input.config.item.getVideoInput() != null) {
            effectName = input.config.item.getVideoInput().videoEffect;
            if (effectName == null) {
                effectName = "effect0.ofeffect";
            }
        }
        File effectDir = new File(input.context.wrapper.getEffectDir());
        File effectFile = new File(effectDir,effectName);
        HashMap<Integer, Object> params = previewProcessor.buildEffectParams(effectDir, effectFile, input.context);
        input.filter.b(id, params);
        return input;
    }

    /**
     * Adding is the last step, so an effect that failed anywhere earlier never appears in the
     * session's list.
     */
    private EffectContext collectContext(PipelineParams input) throws Exception {
        effectContexts.add(input.context);
        return input.context;
    }

    //分割
    private String processSegment(String inputPath, InputBean inputBean) {
        if (inputPath == null || inputBean == null) {
            TaggedLogger.error("TemplateSession", "processSegment inputPath == null or effectDir == null or inputBean == null");
            return inputPath;
        }
        if (!"segmentimage".equalsIgnoreCase(inputBean.type) && !"headsegmentimage".equalsIgnoreCase(inputBean.type)) {
            TaggedLogger.info("TemplateSession", "processSegment it not segment type");
            return inputPath;
        }
        File sourceFile = new File(inputPath);
        if (!sourceFile.exists()) {
            TaggedLogger.error("TemplateSession", "processSegment " + inputPath + " is not exists");
            return inputPath;
        }

        File maskFile = maskFile(inputBean.type, sourceFile);
        if (maskFile.exists()) {
            return fitBitmapToSize(maskFile, inputBean.width, inputBean.height);
        }
        //抠图
        DisplayMetrics dm = ComponentRegistry.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = BitmapUtil.decodeSampled(sourceFile, dm.widthPixels, dm.heightPixels);
        if (bitmap == null) {
            TaggedLogger.error("TemplateSession", "processSegment decodeBitmap failed." + inputPath);
            return inputPath;
        }

        Bitmap transformedBitmap = null;
        if ("segmentimage".equalsIgnoreCase(inputBean.type)) {
            transformedBitmap = ComponentRegistry.getComponent(VenusService.class).removeBackground(bitmap);
            if (transformedBitmap == null) {
                TaggedLogger.error("TemplateSession", "processSegment removeBackground failed." + inputPath);
                return inputPath;
            }
        }else if ("headsegmentimage".equalsIgnoreCase(inputBean.type)) {
            transformedBitmap = ComponentRegistry.getComponent(VenusService.class).fetchHead(bitmap);
            if (transformedBitmap == null) {
                TaggedLogger.error("TemplateSession", "processSegment fetchHead failed." + inputPath);
                return inputPath;
            }
        }

        // The segmented bitmap is cached as a PNG under maskFile, so a later effect using the same
        // unchanged source skips segmentation.
        if (transformedBitmap != null) {
            try(FileOutputStream outputStream = new FileOutputStream(maskFile)) {
                transformedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
                return inputPath;
            }

            return fitBitmapToSize(maskFile, inputBean.width, inputBean.height);
        }
        return inputPath;
    }

    //缩放
    private String fitBitmapToSize(File maskFile, int width, int height) {
        File fitSizeFile = new File(maskFile.getAbsolutePath() + ".fitsize");
        if (fitSizeFile.exists()) {
            if(!fitSizeFile.delete()) {
                return maskFile.getAbsolutePath();
            }
        }
        try (FileOutputStream outputStream = new FileOutputStream(fitSizeFile)) {
            Bitmap maskBitmap = BitmapUtil.decodeSampled(maskFile, width, height);
            Bitmap fitBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fitBitmap);
            // Taking the smaller ratio keeps the whole mask visible and preserves its aspect
            // ratio.
            float scale = Math.min(fitBitmap.getWidth() * 1f / maskBitmap.getWidth(), fitBitmap.getHeight() * 1f / maskBitmap.getHeight());
            Rect bRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            Rect tRect = new Rect(0, 0, (int)(maskBitmap.getWidth() * scale), (int)(maskBitmap.getHeight() * scale));
            tRect.offsetTo(fitBitmap.getWidth()/2 - tRect.width() /2, fitBitmap.getHeight()/2 - tRect.height() /2);
            canvas.drawBitmap(maskBitmap, bRect, tRect, null);
            fitBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception | Error ignore) {
            return maskFile.getAbsolutePath();
        }
        return fitSizeFile.getAbsolutePath();
    }

    //获取天空/头发等掩码蒙版
    private void processMaskSegment(String inputPath, String effectDir, InputBean inputBean) {
        if (inputPath == null || effectDir == null || inputBean == null) {
            TaggedLogger.error("TemplateSession", "processMaskSegment inputPath == null or effectDir == null or inputBean == null");
            return;
        }
        String maskName = null;
        if (!TextUtils.isEmpty(inputBean.sky)) {
            maskName = "mask_sky";
        } else if (!TextUtils.isEmpty(inputBean.hair)) {
            maskName = "mask_hair";
        }
        if (maskName == null) {
            return;
        }
        File sourceFile = new File(inputPath);
        if (!sourceFile.exists()) {
            TaggedLogger.error("TemplateSession", "processMaskSegment " + inputPath + " is not exists");
            return;
        }
        File effectDirFile = new File(effectDir);
        if (!effectDirFile.exists() || !effectDirFile.isDirectory()) {
            TaggedLogger.error("TemplateSession", "processMaskSegment " + effectDir + " is not exists or is not directory");
            return;
        }

        File maskFile = maskFile(maskName, sourceFile);
        Bitmap bitmap = null;
        // The source is decoded only when no cached mask exists, because the bitmap is needed only
        // to compute a new one.
        if (!maskFile.exists()) {
            //抠图
            DisplayMetrics dm = ComponentRegistry.getApplication().getResources().getDisplayMetrics();
            bitmap = BitmapUtil.decodeSampled(sourceFile, dm.widthPixels, dm.heightPixels);
        }

        Bitmap transformedBitmap = null;
        if (!TextUtils.isEmpty(inputBean.sky)) {
            if (!maskFile.exists()) {
                transformedBitmap = ComponentRegistry.getComponent(VenusService.class).fetchSky(bitmap);
                if (transformedBitmap == null) {
                    Log.d("TemplateSession", "processMaskSegment fetchSky failed!");
                }
            }
        } else if (!TextUtils.isEmpty(inputBean.hair)) {
            if (!maskFile.exists()) {
                transformedBitmap = ComponentRegistry.getComponent(VenusService.class).fetchHair(bitmap);
                if (transformedBitmap == null) {
                    Log.d("TemplateSession", "processMaskSegment fetchHair failed!");
                }
            }
        }

        if (transformedBitmap != null) {
            try(FileOutputStream outputStream = new FileOutputStream(maskFile)) {
                transformedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This also covers a mask cached by an earlier call, which is copied again without being
        // recomputed.
        if (maskFile.exists()) {
            String name = maskName;
            if (!TextUtils.isEmpty(inputBean.sky)) {
                name = inputBean.sky;
            } else if (!TextUtils.isEmpty(inputBean.hair)) {
                name = inputBean.hair;
            }
            try {
                CommonFileUtils.copyFile(maskFile, new File(effectDirFile, name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The hash input includes the source's last-modified time, so editing the file gives a new
     * cache name and a stale mask is not reused; maskName keeps different mask kinds apart for the
     * same source.
     */
    private File maskFile(String maskName, File sourceFile) {
        return new File(sessionDirectory.directory, maskName + "_" + HashUtil.hash(sourceFile.getAbsolutePath() + "_" + sourceFile.lastModified()) + ".png");
    }

    /**
     * No scheduler is set, so the removal and the directory deletion run on the subscribing
     * thread.
     */
    public Observable<Boolean> removeEffect(int effectId) {
        return Observable.just(effectId)
                .map(this::removeEffectById);
    }

    /**
     * Only the first context with a matching effect id is removed, and its work directory is
     * deleted with it; false means no context had that id.
     */
    private Boolean removeEffectById(Integer effectId) throws Exception {
        boolean removed = false;
        synchronized (effectContexts) {
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                EffectContext effectContext = iterator.next();
                if (effectContext.wrapper.getEffectId() == effectId) {
                    iterator.remove();
                    sessionDirectory.deleteEffectDirectory(effectContext.wrapper);
                    removed = true;
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * Any exception while updating is logged and turned into false, so subscribers never get an
     * error signal from this stream.
     */
    public Observable<Boolean> updateTransform(final EffectWrapper wrapper) {
        return Observable.fromCallable(() -> updateTransformInfo(wrapper))
                .onErrorReturn(TemplateSession::logUpdateError);
    }

    /**
     * Copies the wrapper's current pixel transforms back into the stored config of the context
     * with the same effect id, normalising them again through applyTransform so later exports
     * reflect the edited position, rotation and scale.
     */
    private Boolean updateTransformInfo(EffectWrapper wrapper) throws Exception {
        boolean found = false;
        synchronized (effectContexts) {
            EffectContext context = null;
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                context = iterator.next();
                if (context.wrapper.getEffectId() == wrapper.getEffectId()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                applyTransform(wrapper.getInnerTransformInfo(), context.config.inner);
                applyTransform(wrapper.getOuterTransformInfo(), context.config.outer);
            }

        }
        return found;
    }

    private static Boolean logUpdateError(Throwable throwable) throws Exception {
        TaggedLogger.debug("TemplateSession", throwable, "updateTransformInfo fail");
        return false;
    }


    /**
     * Only an existing file is accepted; otherwise the current background stays unchanged and
     * false is returned.
     */
    public boolean setBgFile(File file) {
        if (file != null && file.exists()) {
            currentBgFile = file;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the default file prepared by open(); before open() succeeds this is null.
     */
    public void resetBgFile() {
        currentBgFile = defaultBgFile;
    }

    public File getBgFile() {
        return currentBgFile;
    }

    // a new, not yet existing output file in the shared export directory
    public File getSessionDirectory() {
        // Each call builds a name from the current milliseconds and the session id, for example
        // one ending in _3.mp4 for session 3, and deletes any existing file of that name.
        return this.sessionDirectory.createExportFile();
    }

    public File getBgVideoFile() {
        return bgVideoFile;
    }

    public BgVideoInfo getBgVideoInfo() {
        return bgVideoInfo;
    }

    /**
     * Returns null when no recorded effect has the id.
     */
    public EffectContext findContext(int effectId) {
        synchronized (effectContexts) {
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                EffectContext effectContext = iterator.next();
                if (effectId == effectContext.wrapper.getEffectId()) {
                    return effectContext;
                }
            }
        }

        return null;
    }

    public int getContextCount() {
        return effectContexts.size();
    }

    /**
     * Counts contexts whose config has a non-zero inputType; contexts without a config are not
     * counted.
     */
    public int countInputs(){
        int count = 0;
        synchronized (effectContexts) {
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                EffectContext effectContext = iterator.next();
                if (effectContext.config != null && effectContext.config.inputType != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Produces item ids joined by commas in list order, for example "12,7" for two effects;
     * contexts without a config or item are skipped, and an empty list gives "".
     */
    public String joinItemIds() {
        String joinIds = "";
        synchronized (effectContexts) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                EffectContext effectContext = iterator.next();
                if (effectContext.config == null || effectContext.config.item == null) {
                    continue;
                }
                if (first){
                    first = false;
                } else {
                    builder.append(",");
                }
                builder.append(effectContext.config.item.getId());
            }
            joinIds = builder.toString();
        }
        return joinIds;
    }

    public int countInputType2() {
        int count = 0;
        synchronized (effectContexts) {
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                EffectContext effectContext = iterator.next();
                if (effectContext.config != null && effectContext.config.inputType == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    public int countInputType1() {
        int count = 0;
        synchronized (effectContexts) {
            for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                EffectContext effectContext = iterator.next();
                if (effectContext.config != null && effectContext.config.inputType == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getPatternId() {
        return patternId;
    }

    public interface OpenResult {
    }

    /**
     * Metadata snapshot of the background video taken once in open(); width and height are the
     * base for the transform conversions.
     */
    public static class BgVideoInfo {

        public final File file;
        public final long id;
        public final int width;
        public final int height;
        public final int duration;

        public BgVideoInfo(VideoMediaInfo mediaInfo, long videoId, File file) {
            this.file = file;
            this.id = videoId;
            this.width = mediaInfo.getWidth();
            this.height = mediaInfo.getHeight();
            this.duration = mediaInfo.getDuration();
        }
    }

    /**
     * Owns the per-session folder .templateSession/<sessionId> under the app cache, falling back
     * to the application's cache dir when the helper returns null.
     */
    private static class SessionDirectory {

        /**
         * Numbers effect work directories 1, 2, 3 and so on within this session; numbers are never
         * reused after removal.
         */
        private AtomicInteger counter = new AtomicInteger(0);
        private File directory;
        private int sessionId;

        public SessionDirectory(int sessionId) {
            this.sessionId = sessionId;
            File dir = AppCacheFileUtil.getCacheFileByName(".templateSession");
            if (dir == null) {
                dir = new File(ComponentRegistry.getApplication().getCacheDir(), ".templateSession");
            }
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            File sessionDir = new File(dir, String.valueOf(sessionId));
            if (sessionDir.exists()) {
                sessionDir.delete();
            }
            sessionDir.mkdirs();
            this.directory = sessionDir;
        }

        public File getDefaultBgFile() {
            return new File(directory, "default_bg.wav");
        }

        public File createExportFile() {
            // Export files go to a shared export folder beside the session folders, so
            // clearDirectory does not delete them.
            File tmpResultDir = new File(directory.getParentFile(), "export");

            if (!tmpResultDir.exists()) {
                tmpResultDir.mkdirs();
            }
            File tmpResultFile = new File(tmpResultDir, String.format(Locale.US, "%d_%d.mp4", System.currentTimeMillis(), sessionId));
            if (tmpResultFile.exists()) {
                tmpResultFile.delete();
            }
            return tmpResultFile;
        }

        /**
         * An item that is null or has id 0 gets the bundled default_effect.zip asset; otherwise
         * the item's zip is unpacked, and zero unpacked files throws IOException, which fails the
         * applyEffect stream.
         */
        public File createEffectDirectory(EffectItem item) throws IOException {
            int id = counter.incrementAndGet();
            File file = new File(directory, String.valueOf(id));
            file.mkdirs();
            if (item == null || item.getId() == 0) {
                CommonFileUtils.unzipAsset(ComponentRegistry.getApplication(), "default_effect.zip", file.getAbsolutePath());
            } else {
                File cacheFile = new File(item.getEffectZipPath());
                int unzipFileNumber = CommonFileUtils.unzip(cacheFile.getPath(), file.getAbsolutePath());
                if (unzipFileNumber == 0) {
                    throw new IOException();
                }
            }
            return file;
        }

        public void deleteEffectDirectory(EffectWrapper wrapper) {
            CommonFileUtils.deleteFile(new File(wrapper.getEffectDir()));
        }

        public void clearDirectory() {
            if (directory != null) {
                CommonFileUtils.deleteFile(directory);
            }
        }
    }

    /**
     * Mutable carrier passed along the applyEffect map chain; context is null until prepareContext
     * fills it.
     */
    private static class PipelineParams {
        EffectConfig config;
        EffectContext context;

        PlayerFilterSessionWrapper filter;
    }

    /**
     * Serialises one entity per recorded effect with its id, type and inner and outer transforms;
     * an effect without an item is written with id 0 and an empty type. Any exception is reported
     * and yields "", which buildPostParam treats as failure; no effects gives Gson's "[]", not "".
     */
    private String exportConfigJson() {
        try{
            synchronized (effectContexts) {
                List<ExportConfigEntity> configEntities = new ArrayList<>(effectContexts.size());
                for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext(); ) {
                    EffectContext effectContext = iterator.next();
                    ExportConfigEntity entity = new ExportConfigEntity();
                    if (effectContext.config.item != null) {
                        entity.effId = effectContext.config.item.getId();
                        entity.effType = effectContext.config.item.getEffType();
                    } else {
                        entity.effId = 0;
                        entity.effType = "";
                    }
                    entity.in = effectContext.config.inner;
                    entity.out = effectContext.config.outer;
                    configEntities.add(entity);
                }
                return new Gson().toJson(configEntities);
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            TaggedLogger.error("TemplateSession", e, "exportConfig fail");
        }
        return "";
    }

    /**
     * Returns null when the config export fails; the minimum version sent is the highest version
     * among the recorded effects.
     */
    public CustomTmpPostParam buildPostParam(String path) {
        CustomTmpPostParam param = new CustomTmpPostParam();
        String config = this.exportConfigJson();
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        param.setConfig(config);
        param.setBgVideoId(bgVideoId);
        param.setBgVideoLocalPath(bgVideoFile.getAbsolutePath());
        param.setMinVersion(maxMinVersion());
        param.setEffectResultVideoPath(path);
        return param;
    }

    /**
     * Returns the largest video output bps among recorded effects, or 1200 when there are none or
     * when any effect lacks a config, item or video output and the lookup throws.
     */
    public int maxBitrate() {
        synchronized (effectContexts) {
            if (effectContexts.isEmpty()) {
                return 1200;
            }
            int maxBitrate = 0;
            try {
                maxBitrate = effectContexts.get(0).config.item.getVideoOutput().bps;
                for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext();) {
                    EffectContext context = iterator.next();
                    int bps = context.config.item.getVideoOutput().bps;
                    if (bps > maxBitrate) {
                        maxBitrate = bps;
                    }
                }
            }catch (Exception e) {
                return 1200;
            }
            return maxBitrate;
        }
    }

    /**
     * Returns the highest version among the recorded effects' wrappers, or "0.0.0" when there are
     * none or any version fails to parse.
     */
    public String maxMinVersion() {
        synchronized (effectContexts) {
            if (effectContexts.isEmpty()) {
                return "0.0.0";
            }
            Version maxVersion;
            try {
                maxVersion = new Version(effectContexts.get(0).wrapper.getOfVersion());
                for (Iterator<EffectContext> iterator = effectContexts.iterator(); iterator.hasNext();) {
                    EffectContext context = iterator.next();
                    Version ofVersion = new Version(context.wrapper.getOfVersion());
                    if (maxVersion.compareVersion(ofVersion) < 0) {
                        maxVersion = ofVersion;
                    }
                }
            }catch (Exception e) {
                return "0.0.0";
            }
            return maxVersion.getVersion();
        }
    }

    /**
     * Converts pixel coordinates to values relative to the video size by dividing by its width and
     * height; for a 720x1280 video x is divided by 720 and y by 1280, while rotate and scale pass
     * through unchanged.
     */
    private EffectTransformInfo toEffectTransform(EffectWrapper.TransformInfo info) {
        if (info == null) {
            return null;
        }
        EffectTransformInfo effectTransformInfo = new EffectTransformInfo();
        effectTransformInfo.x = info.getX() / bgVideoInfo.width;
        effectTransformInfo.y = info.getY() / bgVideoInfo.height;
        effectTransformInfo.rotate = info.getRotate();
        effectTransformInfo.scale = info.getScale();
        return effectTransformInfo;
    }

    /**
     * Same conversion as toEffectTransform, but written into an existing config object; a null
     * source leaves the target untouched.
     */
    private void applyTransform(EffectWrapper.TransformInfo from, EffectTransformInfo to) {
        if (from == null) {
            return;
        }
        to.x = from.getX() / bgVideoInfo.width;
        to.y = from.getY() / bgVideoInfo.height;
        to.rotate = from.getRotate();
        to.scale = from.getScale();
    }

    /**
     * Inverse of toEffectTransform: multiplies by the video width and height to get pixels, and
     * marks the result with type 1 for inner or 0 for outer.
     */
    private EffectWrapper.TransformInfo toWrapperTransform(boolean inner, EffectTransformInfo info) {
        if (info == null) {
            return null;
        }
        EffectWrapper.TransformInfo transformInfo = new EffectWrapper.TransformInfo();
        transformInfo.setX(info.x * bgVideoInfo.width);
        transformInfo.setY(info.y * bgVideoInfo.height);
        transformInfo.setRotate(info.rotate);
        transformInfo.setScale(info.scale);
        transformInfo.setType(inner ? 1 : 0);
        return transformInfo;
    }
}
