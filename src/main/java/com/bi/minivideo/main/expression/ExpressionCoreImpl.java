/*
 * Fetches the list of sticker expression categories from a server, caches each category's usable
 * stickers, and manages downloading, unzipping and locating sticker files under a root directory
 * taken from EffectStorage. requestExpressionList parses the JSON reply into expressionTypes and
 * hands each category's stickers to cacheExpressions, which marks the ones already on disk and
 * stores them in expressionMap on a background thread. A sticker is used by calling
 * downloadStickerFile or commonDownloadExpressionInfo, which download a zip to a temp path when no
 * unpacked copy exists, and then decompressAndUseFaceStickerFile, which unpacks it and calls
 * parseStickerDir. Results reach the UI through EventBus2 events, and the rest of the class keeps
 * selection state such as the current effect and music-magic expressions.
 */
package com.bi.minivideo.main.expression;



import com.duowan.minivideo.main.expression.ExpressionTypeInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import android.os.Handler;
import android.os.Looper;

import com.bi.minivideo.h.UriProvider;
import com.bi.minivideo.i.EffectStorage;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.event.ExpressionListEvent;
import com.bi.minivideo.main.event.ExpressionShowEvent;
import com.bi.minivideo.main.event.ExpressionStateEvent;
import com.bi.minivideo.main.event.ExpressionTypeListEvent;
import com.bi.minivideo.utils.ShortVideoFileUtils;
import com.zalsaza.toolbox.file.FileUtils;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.EventBus2;
import tv.athena.util.AppContextHolder;

/**
 * Registered as the IExpressionCore service; IExpressionCore$$AxisBinder creates instances of it.
 */
@ServiceRegister(serviceInterface = IExpressionCore.class)
public class ExpressionCoreImpl implements IExpressionCore {

    /**
     * Prefix of TempZip File
     */
    public static final String tempZipPrefix;

    /**
     * Root directory of Effect sticker
     */
    private static final String stickerRootDir;

    /**
     * Expression currently applied as an effect. useDownloadedSticker and
     * decompressAndUseFaceStickerFile compare it by reference to decide whether a sticker that has
     * just become available should be parsed and applied.
     */
    private ExpressionInfo effectExpression;

    /**
     * Expression selected for the MUSIC_MAGIC type; only setCurrentExpression and
     * getCurrentExpression touch it.
     */
    private ExpressionInfo musicMagicExpression;

    /**
     * Maps a category id to its sticker list. It is synchronized because cacheExpressions writes
     * it from a YYTaskExecutor thread while getExpressionData reads it from callers.
     */
    private Map<String, ArrayList<ExpressionInfo>> expressionMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Last clicked position and its type string; reset() sets them to 0 and "-1".
     */
    private int clickPosition;
    private String clickType;

    /**
     * The flags below are stored and returned as given and never read by this class itself.
     * reset() clears the processing, face-sticker, music and game flags, but leaves the
     * music-forbidden flag, the music path and the draft flag unchanged.
     */
    private boolean isProcessingSticker = false;

    private boolean isUsingFaceSticker = false;

    private boolean isMusicExpressionForbidden = false;

    private boolean isUsingMusicExpression = false;

    private boolean isUsingGameExpression = false;

    private String currentMusicPath = null;

    private boolean isResumeFromDraft = false;

    static {
        // Runs once at class load, so both paths are fixed for the process. For a root of /r, a
        // sticker with id 12 downloads to /r/tempzip_12 and unpacks under /r/12/<md5>.
        stickerRootDir = EffectStorage.getRootDir();
        tempZipPrefix = stickerRootDir + File.separator + "tempzip_";
    }

    protected final Handler mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
    /**
     * Filled only by onExpressionListResponse and only while it is empty, so a second successful
     * response adds nothing unless an error with tag "0" has cleared it first.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();

    @Override
    public ArrayList<ExpressionTypeInfo> getExpressionType() {
        // Returns the live list, not a copy, so callers see later additions and clears.
        return expressionTypes;
    }

    @Override
    public void requestExpressionList(String tag) {
        // The URL template receives the app's version name as returned by
        // getVersionNameWithoutSnapshot. The tag does not change the request; it only affects
        // logging and how a failure treats expressionTypes.
        String url = String.format(UriProvider.expressionUrl, VersionUtil.getLocalVer(AppContextHolder.getAppContext()).getVersionNameWithoutSnapshot());
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[requestExpressionList] typeId = " + tag);
        RequestManager.instance().submitStringQueryRequest(
                url,
                null,
                (ResponseListener<String>) response -> onExpressionListResponse(tag, response),
                error -> onExpressionListError(tag, error));
    }

    private void onExpressionListResponse(String tag, String response) {
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[requestExpressionList] onResponse response = " + response);
        // A null or empty reply still posts the current type list, so listeners get an answer.
        if (response == null || response.length() == 0) {
            EventBus2.post(new ExpressionTypeListEvent(this.expressionTypes));
            return;
        }
        try {
            JSONObject resultJson = new JSONObject(response);
            int code = resultJson.getInt("code");
            // Parsing happens only for code 0 and only when no types have been loaded yet; any
            // other code falls through with no event.
            if (code == 0 && this.expressionTypes.size() == 0) {
                ExpressionInfo expressionInfo;
                // If data is absent, optJSONArray gives null and the length call throws, which the
                // Throwable catch below turns into an ExpressionShowEvent.
                JSONArray jsonArray = resultJson.optJSONArray("data");
                JSONArray emoticons;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing required field makes getString throw JSONException, which aborts
                    // the rest of the parse. Types added before the failure stay in
                    // expressionTypes unless the tag is "0".
                    JSONObject dataJson = (JSONObject) jsonArray.get(i);
                    ExpressionTypeInfo expressionTypeInfo = new ExpressionTypeInfo();
                    expressionTypeInfo.id = dataJson.getString("id");
                    expressionTypeInfo.name = dataJson.getString("name");
                    expressionTypeInfo.imgUrlUnSelected = dataJson.getString("thumb");
                    expressionTypeInfo.imgUrlSelected = dataJson.getString("selectedThumb");
                    this.expressionTypes.add(expressionTypeInfo);

                    emoticons = dataJson.optJSONArray("emoticons");
                    ArrayList<ExpressionInfo> expressions = new ArrayList<>();
                    for (int j = 0; j < emoticons.length(); j++) {
                        JSONObject emoticonsData = (JSONObject) emoticons.get(j);
                        expressionInfo = new ExpressionInfo();
                        expressionInfo.mTitle = emoticonsData.getString("name");
                        expressionInfo.mImgId = emoticonsData.getString("id");
                        expressionInfo.mThumbnailUrl = emoticonsData.getString("thumb");
                        expressionInfo.mUrl = emoticonsData.getString("url");
                        expressionInfo.md5 = emoticonsData.getString("md5");
                        expressionInfo.mTip = emoticonsData.getString("tip");
                        expressionInfo.operationType = emoticonsData.getString("operationType");
                        expressionInfo.mType = expressionTypeInfo.id;
                        expressionInfo.mResourceType = emoticonsData.getString("resourceType");
                        expressionInfo.mTopicName = emoticonsData.getString("topicName");
                        boolean isDeviceSupport = GameBean.isDeviceSupport(expressionInfo.expandJsonObj);
                        // A sticker is kept only if its id and md5 resolve inside the sticker root
                        // and the device check passes; any other sticker is logged and dropped.
                        if (!isWithinStickerRoot(expressionInfo.mImgId, expressionInfo.md5)) {
                            MLog.info(ExpressionCoreImpl.class.getSimpleName(), "GameBean=%s path outside sticker root", expressionInfo);
                        } else if (!isDeviceSupport) {
                            MLog.debug(ExpressionCoreImpl.class.getSimpleName(), "GameBean=%s isDeviceSupport = false", expressionInfo);
                        } else {
                            expressions.add(expressionInfo);
                        }
                    }
                    // Posted once per category, each time with the whole list built so far, before
                    // that category's stickers are cached on a background thread.
                    EventBus2.post(new ExpressionTypeListEvent(this.expressionTypes));
                    cacheExpressions(expressions, expressionTypeInfo.id);
                }
            }
        } catch (Throwable e) {
            // Only tag "0" clears the types, which lets the next request parse again, because
            // parsing requires an empty list.
            if (tag.equals("0")) {
                this.expressionTypes.clear();
            }
            EventBus2.post(new ExpressionShowEvent());
            MLog.error(ExpressionCoreImpl.class.getSimpleName(), "[requestExpressionList] onResponse error! " + e);
        }

    }

    /**
     * Resolves the unpacked-sticker directory and the temp zip path to canonical form and requires
     * both to start with the canonical root plus a separator. An id such as ../x is rejected, and
     * so is a sibling such as /rootX when the root is /root. Any IOException while resolving
     * counts as outside.
     */
    private static boolean isWithinStickerRoot(String mImgId, String md5) {
        try {
            String root = new File(stickerRootDir).getCanonicalPath() + File.separator;
            File dir = new File(stickerRootDir + File.separator + mImgId + File.separator + md5);
            File zip = new File(tempZipPrefix + mImgId);
            return dir.getCanonicalPath().startsWith(root) && zip.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Mirrors the parse-failure path: tag "0" empties expressionTypes so the next response can
     * fill it again, and an ExpressionShowEvent is posted either way.
     */
    private void onExpressionListError(String tag, RequestError error) {
        if (tag.equals("0")) {
            this.expressionTypes.clear();
        }
        EventBus2.post(new ExpressionShowEvent());
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[requestExpressionList] onErrorResponse error = " + error + " mTypeInfos " + this.expressionTypes.size());
    }

    private void cacheExpressions(final ArrayList<ExpressionInfo> expressions, final String typeId) {
        // Runs off the calling thread because tidyStickerCache touches the file system, so the
        // ExpressionListEvent is posted from the executor thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ShortVideoFileUtils.ensureDir(stickerRootDir);
                    for (int i = 0, l = expressions.size(); i < l; i++) {
                        ExpressionInfo expressionInfo = expressions.get(i);
                        // Checks without creating directories. A sticker whose %imgId/%md5
                        // directory has content gets downloadState 3, the same value that is set
                        // after a successful unzip.
                        boolean exist = tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, false);
                        if (exist) {
                            expressionInfo.downloadState = 3;
                        }
                        expressions.set(i, expressionInfo);
                    }
                    // Replaces any earlier list stored for this category.
                    expressionMap.put(String.valueOf(typeId), expressions);
                    EventBus2.post(new ExpressionListEvent(expressions, typeId));
                } catch (Exception e) {
                    MLog.error(ExpressionCoreImpl.class.getSimpleName(), e);
                }
            }
        });
    }

    /**
     * Checks whether the sticker has been downloaded and unzipped already.
     * If the sub dir(%imgId/) of the sticker root dir doesn't exist, it is created when "needCreateDirIfAbsent" is set.
     *
     * @return true if all cache conditions are fulfilled, false otherwise.
     * <p>
     * Cache condition:
     * 1. sub-dir(%imgId/) of the sticker root dir exists,
     * 2. sub-dir(%imgId/%md5/) of %imgId/ exists,
     * 3. %md5/ isn't empty.
     */
    private boolean tidyStickerCache(String mImgId, String md5, boolean needCreateDirIfAbsent) {
        MLog.debug(ExpressionCoreImpl.class.getSimpleName(), "[tidyStickerCacheDir] imgId=" + mImgId + ", md5=" + md5);
        boolean exit = false;
        String dirPath = stickerRootDir + File.separator + mImgId;
        File sm = new File(dirPath);
        // Creation happens only when %imgId itself is missing. If %imgId exists but lacks the md5
        // child, or that child is empty, nothing is created even when needCreateDirIfAbsent is
        // set.
        boolean isDirExist = ShortVideoFileUtils.isDirExist(sm);
        if (isDirExist) { // condition 1
            if (ShortVideoFileUtils.hasChildNamed(sm, md5)) { // condition 2
                boolean isDirEmpty = ShortVideoFileUtils.isDirEmpty(dirPath + File.separator + md5); // condition 3
                if (!isDirEmpty) {
                    exit = true;
                    // condition 1,2,3 are fulfilled, the sticker have been download and unzipped already!
                }
            }
        } else if (needCreateDirIfAbsent) {
            ShortVideoFileUtils.ensureDir(dirPath);
        }
        return exit;
    }

    @Override
    public List<ExpressionInfo> getExpressionData(String tag) {
        // Returns null for a category not yet cached, and otherwise the stored list itself rather
        // than a copy.
        return this.expressionMap.get(tag);
    }

    @Override
    public void downloadStickerFile(ExpressionInfo expressionInfo, ExpressionDownloadListener listener) {
        // filePath is set before the cache check so that useDownloadedSticker can parse from it in
        // the cached branch.
        expressionInfo.filePath = stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
        // Passing true creates the %imgId directory, if it is missing, before any download starts.
        boolean exit = tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, true);
        if (!exit) {
            // On this path the listener receives progress, the zip path or an error. In the cached
            // branch it is never called, unlike in commonDownloadExpressionInfo.
            downloadExpressionFile(expressionInfo, listener);
        } else {
            useDownloadedSticker(expressionInfo);
        }
    }

    private void downloadExpressionFile(ExpressionInfo expressionInfo, ExpressionDownloadListener listener) {
        // The temp zip is keyed by mImgId alone, so two stickers with the same id but different
        // md5 share one temp path.
        final String tempPath = tempZipPrefix + expressionInfo.mImgId;
        // Emissions are observed on the Android main thread, so listener callbacks run there.
        DownloadMgr.getIns().downloadWithProgress(expressionInfo.mUrl, tempPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tikFileInfo -> notifyDownloadState(listener, tikFileInfo),
                        throwable -> notifyDownloadError(listener, throwable));
    }

    private static void notifyDownloadState(ExpressionDownloadListener listener, FileInfo tikFileInfo) throws Exception {
        // The final emission passes the downloaded file's absolute path. Every other emission
        // becomes a progress report out of 100; for mProgress 42 the listener gets
        // ProgressInfo(42, 100).
        if (tikFileInfo.mIsDone) {
            listener.onResponse(tikFileInfo.mFile.getAbsolutePath());
        } else {
            ProgressInfo progressInfo = new ProgressInfo(tikFileInfo.mProgress, 100L);
            listener.onProgress(progressInfo);
        }
    }

    private static void notifyDownloadError(ExpressionDownloadListener listener, Throwable throwable) throws Exception {
        // Wraps any download failure in a RequestError so the listener sees a single error type.
        RequestError requestError = new RequestError(throwable);
        listener.onErrorResponse(requestError);
    }

    private void useDownloadedSticker(ExpressionInfo expressionInfo) {
        // Uses state 3 like cacheExpressions. The directory is parsed only when this info is the
        // very object held as the current effect; otherwise the event carries an empty
        // ExpressionExtInfo with isUsing false.
        expressionInfo.downloadState = 3;
        boolean isUsing = false;
        ExpressionExtInfo extInfo = new ExpressionExtInfo();
        if (effectExpression != null && effectExpression == expressionInfo) {
            isUsing = true;
            parseStickerDir(expressionInfo, expressionInfo.filePath, extInfo);
        }
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[downloadStickerFileExist] exist the same expression !");
        EventBus2.post(new ExpressionStateEvent(isUsing, extInfo));
    }

    @Override
    public void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, ExpressionDownloadListener listener) {
        // Performs the same cache check and download as downloadStickerFile, except that a cached
        // sticker also triggers listener.onStateCallback with the info, after the
        // ExpressionStateEvent has been posted.
        expressionInfo.filePath = stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
        boolean exit = tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, true);
        if (!exit) {
            downloadExpressionFile(expressionInfo, listener);
        } else {
            useDownloadedSticker(expressionInfo);
            if (listener != null) {
                listener.onStateCallback(expressionInfo);
            }
        }
    }

    @Override
    public void decompressAndUseFaceStickerFile(final ExpressionInfo expressionInfo) {
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[decompressAndUseFaceStickerFile] ExpressionInfo=" + expressionInfo);
        // Runs on a YYTaskExecutor thread and expects the zip that downloadExpressionFile wrote at
        // tempZipPrefix plus mImgId. If that file is absent, it skips unpacking and uses whatever
        // already sits in the md5 directory.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ExpressionExtInfo extInfo = new ExpressionExtInfo();
                String configPath = stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
                File zipFile = new File(tempZipPrefix + expressionInfo.mImgId);
                boolean isUsing = true;
                try {
                    // Repeats the root check because callers may pass infos that never went
                    // through the list filter; a failure here goes to the catch below.
                    if (!isWithinStickerRoot(expressionInfo.mImgId, expressionInfo.md5)) {
                        throw new IOException("sticker path outside sticker root: " + configPath);
                    }
                    if (zipFile.exists()) {
                        try {
                            FileUtil.unzip(zipFile.getPath(), configPath, "");
                        } catch (IOException e) {
                            // A failed unzip deletes the partly written md5 directory so that
                            // tidyStickerCache will not report it as cached, then rethrows to the
                            // outer catch.
                            FileUtil.deleteDir(configPath);
                            throw e;
                        }
                        // The zip is deleted only after a successful unzip, so after a failure it
                        // is still there for a later call.
                        zipFile.delete();
                    }
                    expressionInfo.downloadState = 3;
                    // This is a reference comparison. If a different sticker is now the current
                    // effect, this one is marked ready and reported with isUsing false instead of
                    // being parsed.
                    if (effectExpression != expressionInfo) {
                        // not used, only notify
                        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[decompressAndUseFaceStickerFile] sticker decompress success, not used, info=" + String.valueOf(expressionInfo));
                        extInfo.expressionInfo = expressionInfo;
                        EventBus2.post(new ExpressionStateEvent(false, extInfo));
                        return;
                    }
                    parseStickerDir(expressionInfo, configPath, extInfo);
                } catch (Exception e) {
                    MLog.error(ExpressionCoreImpl.class.getSimpleName(), e);
                    // On any failure the state drops to 1, and the event below reports isUsing
                    // false.
                    expressionInfo.downloadState = 1;
                    isUsing = false;
                }
                // Reached after either a successful parse or a failure, so this path posts one
                // ExpressionStateEvent; the early return above posts its own.
                MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[decompressAndUseFaceStickerFile] sticker decompress success, is using, info=" + String.valueOf(expressionInfo));
                EventBus2.post(new ExpressionStateEvent(isUsing, extInfo));
            }
        });
    }

    /**
     * Fills extInfo from the files directly inside configPath. The first pass looks for a .conf
     * file and records its directory; for an empty operationType or "3", that ends the search.
     * Otherwise the second pass records an .ofgame file as filePath, overriding the .conf
     * directory, and records bgmusic.mp3, effectconfig.txt and example.mp3 as the voice paths.
     */
    private void parseStickerDir(ExpressionInfo expressionInfo, String configPath, ExpressionExtInfo extInfo) {
        extInfo.expressionInfo = expressionInfo;
        File dirFile = new File(configPath);
        if (FileUtils.isFileExist(dirFile)) {
            File[] childrenFile = dirFile.listFiles();
            for (File file : childrenFile) {
                if (FileUtils.isFileExist(file)) {
                    String filePath = file.getAbsolutePath();
                    if (filePath.toLowerCase().endsWith(".conf")) {
                        extInfo.filePath = file.getParent();
                        if (StringUtils.isEmpty(expressionInfo.operationType) || expressionInfo.operationType.equals("3")) {
                            return;
                        }
                    }
                }
            }
            // The break on .ofgame stops the scan. Voice files that listFiles returns after it
            // stay unset, and listFiles guarantees no order.
            for (File file : childrenFile) {
                if (FileUtils.isFileExist(file)) {
                    // Matching uses the lowercased path, so BGMusic.MP3 also counts, and suffix
                    // matching also accepts names such as xbgmusic.mp3.
                    String filePath = file.getAbsolutePath().toLowerCase();
                    if (filePath.endsWith(".ofgame")) {
                        extInfo.filePath = file.getAbsolutePath();
                        break;
                    }
                    if (filePath.endsWith("bgmusic.mp3")) {
                        extInfo.voicePath = file.getAbsolutePath();
                    }
                    if (filePath.endsWith("effectconfig.txt")) {
                        extInfo.changeVoicePath = file.getAbsolutePath();
                    }
                    if (filePath.endsWith("example.mp3")) {
                        extInfo.changeVoiceExPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Clears the click, processing, face, music and game flags and both current expressions.
        // The music-forbidden flag, current music path, draft flag and cached lists are left as
        // they are.
        setClickPosition(0, "-1");
        setIsProcessingSticker(false);
        setIsUsingFaceSticker(false);
        setIsUsingMusicExpression(false);
        setIsUsingGameExpression(false);
        setCurrentExpression(null, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
    }

    @Override
    public ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType type) {
        // EFFECT and any type other than MUSIC_MAGIC both map to effectExpression.
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectExpression;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicExpression;
        } else {
            return effectExpression;
        }
    }

    @Override
    public void setCurrentExpression(ExpressionInfo currentExpression, GroupExpandJson.ExpressionType type) {
        // Every type except MUSIC_MAGIC writes effectExpression, matching getCurrentExpression.
        if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            this.musicMagicExpression = currentExpression;
        } else {
            effectExpression = currentExpression;
        }
    }

    @Override
    public void setClickPosition(int clickPosition, String type) {
        this.clickPosition = clickPosition;
        this.clickType = type;
    }

    @Override
    public int getClickPosition() {
        return clickPosition;
    }

    @Override
    public String getClickType() {
        return clickType;
    }

    @Override
    public boolean isProcessingSticker() {
        return isProcessingSticker;
    }

    @Override
    public void setIsProcessingSticker(boolean isProcessingStickerEffect) {
        this.isProcessingSticker = isProcessingStickerEffect;
    }

    @Override
    public boolean getIsUsingFaceSticker() {
        return isUsingFaceSticker;
    }

    @Override
    public void setIsUsingFaceSticker(boolean isUsingFaceSticker) {
        this.isUsingFaceSticker = isUsingFaceSticker;
    }

    @Override
    public boolean checkSketchExpression(ExpressionInfo expressionInfo) {
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[checkSketchExpression]");
        // Rejects null infos, an empty id or md5 and paths outside the root, then checks the cache
        // without creating any directory.
        if (expressionInfo == null || StringUtils.isEmpty(expressionInfo.mImgId).booleanValue() || StringUtils.isEmpty(expressionInfo.md5).booleanValue()) {
            return false;
        }
        if (!isWithinStickerRoot(expressionInfo.mImgId, expressionInfo.md5)) {
            return false;
        }
        return tidyStickerCache(expressionInfo.mImgId, expressionInfo.md5, false);
    }

    @Override
    public void restoreSketchExpression(final ExpressionInfo expressionInfo) {
        MLog.info(ExpressionCoreImpl.class.getSimpleName(), "[restoreSketchExpression]");
        // Parses the md5 directory on a background thread without checking that it exists. A
        // missing directory leaves extInfo with only expressionInfo set, yet isUsing is still
        // true. A null info posts isUsing false with an empty extInfo.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isUsing = false;
                ExpressionExtInfo extInfo = new ExpressionExtInfo();
                if (expressionInfo != null) {
                    String configPath = stickerRootDir + File.separator + expressionInfo.mImgId + File.separator + expressionInfo.md5;
                    isUsing = true;
                    parseStickerDir(expressionInfo, configPath, extInfo);
                }
                EventBus2.post(new ExpressionStateEvent(isUsing, extInfo));
            }
        });
    }

    @Override
    public void setForbidUseMusicExpression(boolean boo) {
        this.isMusicExpressionForbidden = boo;
    }

    @Override
    public boolean isMusicExpressionForbidden() {
        return isMusicExpressionForbidden;
    }

    @Override
    public boolean isUsingMusicExpression() {
        return isUsingMusicExpression;
    }

    @Override
    public void setIsUsingMusicExpression(boolean isUsingMusicExpression) {
        this.isUsingMusicExpression = isUsingMusicExpression;
    }

    @Override
    public void setIsUsingGameExpression(boolean isUsingGameExpression) {
        this.isUsingGameExpression = isUsingGameExpression;
    }

    @Override
    public boolean isUsingGameExpression() {
        return isUsingGameExpression;
    }

    @Override
    public String getCurrentMusicPath() {
        return currentMusicPath;
    }

    @Override
    public void setCurrentMusicPath(String currentMusicPath) {
        this.currentMusicPath = currentMusicPath;
    }

    @Override
    public boolean isResumeFromDrart() {
        return isResumeFromDraft;
    }

    @Override
    public void setIsResumeFromDraft(boolean isResumeFromDraft) {
        this.isResumeFromDraft = isResumeFromDraft;
    }
}
