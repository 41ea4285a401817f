/*
 * Acts as the music-store core: it fetches navigation tabs, tab pages and search results from
 * MusicDataRepositoryImpl on an IO scheduler and announces them as event-bus messages. It
 * downloads tracks and their beat-config files, tracks progress on MusicStoreInfoData entries kept
 * in cachedMusicSet, and persists finished entries plus the nav and home lists as JSON files. One
 * shared MediaPlayer is driven by tasks posted to a dedicated handler thread, with playState
 * tracking idle, playing, paused and stopped. Device audio is read from MediaStore, filtered by
 * duration and format, and grouped by title initial. Most results arrive later through events, so
 * list-returning methods hand back whatever was cached when they were called.
 */
package com.bi.musicstore.music.core;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.bi.basesdk.http.HttpDownloader;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.event.SearchMusicListEvent;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.LocalMusicConfig;
import com.bi.musicstore.music.MusicListData;
import com.bi.musicstore.music.MusicStoreCodeMessage;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.MusicStoreNavInfo;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.IndexedTextMessage;
import com.bi.musicstore.music.event.InfoDataListMessage;
import com.bi.musicstore.music.event.InfoDataMessage;
import com.bi.musicstore.music.event.InfoListPageMessage;
import com.bi.musicstore.music.event.KeywordMessage;
import com.bi.musicstore.music.event.NameMessage;
import com.bi.musicstore.music.event.NavInfoListMessage;
import com.bi.musicstore.music.event.ResetMessage;
import com.bi.musicstore.music.util.MusicPathUtils;
import com.bi.musicstore.music.util.PinyinUtils;
import com.bi.musicstore.music.repo.MusicBeatConfig;
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl;
import com.bi.utils.VideoTypeUtils;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.zalsaza.common.MediaHandlerThread;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;
import tv.athena.util.AppContextHolder;

/**
 * Registered through the annotation as the IMusicStoreCore implementation, and also installed as
 * the completion, error and prepared listener of the MediaPlayer it creates, so playback callbacks
 * land in this same object.
 */
@Component(IMusicStoreCore.class)
public class MusicStoreCoreImpl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, IMusicStoreCore {

    /**
     * Keyword and next cursor of the latest successful search page; requestMoreSearchMusic resumes
     * from this cursor only when the keyword still matches.
     */
    private Pair<String, Long> lastSearchResult;

    private static final String TAG = "MusicStoreCoreImpl";

    private static final int IDLE_STATE = 0; // 空闲状态
    private static final int PLAYING_STATE = 1; // 正在播放
    private static final int STOP_STATE = 2; // 已停止播放

    private static final int PAUSE_STATE = 3; // 暂停播放

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; isSupportedAudioFile rejects any file longer than this.
     */
    private static long maxMusicFileSize = 10 * 1024 * 1024;
    /**
     * Holds one of the four state constants. The stop path of playMusic writes STOP on the
     * caller's thread, while the posted releasePlayer later writes IDLE on the player thread, so
     * STOP is only seen in the gap between the two.
     */
    private int playState = IDLE_STATE;

    /**
     * 播放器
     */
    private MediaPlayer mediaPlayer;
    /**
     * 是否使用乐库音乐
     */
    private boolean useStoreMusic;
    /**
     * 导航
     */
    private List<MusicStoreNavInfo> navInfoList = new ArrayList<>();
    /**
     * 热歌
     */
    private List<MusicStoreInfoData> homeMusicList = new ArrayList<>();
    /**
     * 已下载的歌曲库
     */
    private LinkedHashSet<MusicStoreInfoData> cachedMusicSet = new LinkedHashSet<>();
    /**
     * 本地歌曲库
     */
    private List<MusicStoreInfoData> localMusicList = new ArrayList<>();
    /**
     * 是否自动播放
     */
    private boolean enableAutoPlayAfterDownloaded = false;
    /**
     * 乐库搜索词
     */
    private String musicStoreSearchKey = "";

    /**
     * 当前播放音乐的路径
     */
    private String currentMusicPath = "";

    /**
     * 最近一次上传的音乐
     */
    private MusicStoreInfoData uploadedMusicInfo;

    /**
     * 播放线程
     */
    private MediaHandlerThread playerThread = new MediaHandlerThread("music_player");

    /**
     * File slot for the JSON list of finished downloads: getCachedMusic reads it, and
     * saveCachedMusic and resetCachedMusicState write it.
     */
    private FileDataParam localMusicPathsParam = new DefaultFileDataParam(LocalMusicConfig.localMusicPath, "LocalMusicPaths");

    /**
     * 是否需要做真实裁剪
     */
    private boolean needRealClip = false;

    {
        // Instance initializers run in textual order, so playerThread is already assigned here,
        // and the thread is started before any method can post player work to it.
        playerThread.startThread();
    }

    /**
     * File slot that saveNavCache writes and loadNavAndHomeCache reads back into navInfoList.
     */
    private FileDataParam navInfoCacheParam = new DefaultFileDataParam(LocalMusicConfig.localMusicPath, "navInfoCache");

    /**
     * File slot that saveHomeCache writes and loadNavAndHomeCache reads back into homeMusicList.
     */
    private FileDataParam homeMusicCacheParam = new DefaultFileDataParam(LocalMusicConfig.localMusicPath, "homeMusicInfosCache");
    
    /**
     * Set only inside a successful search response, so it names the keyword of the last search
     * that returned data.
     */
    private String searchKeyword = "";

    /**
     * Checks size first, then extension. File.length() returns 0 for a missing file, so a
     * nonexistent path passes the size check and is judged by extension alone. For example
     * "/a/Song.MP3" under 10 MB gives true, while "/a/x.ogg" gives false.
     */
    public static boolean isSupportedAudioFile(String musicPath) {
        if (musicPath != null && musicPath.length() > 0) {
            File file = new File(musicPath);
            if (file.length() > maxMusicFileSize) {
                return false;
            }

            // Lowercasing makes the extension test case-insensitive, so ".M4A" matches ".m4a".
            musicPath = musicPath.toLowerCase();
            if (musicPath.endsWith(".mp3") || musicPath.endsWith(".wav")
                    || musicPath.endsWith(".aac") || musicPath.endsWith(".m4a")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<MusicStoreNavInfo> requestNavDataNew() {
        // Subscribes on the IO scheduler and returns at once. A non-empty list replaces
        // navInfoList and is posted as NavInfoListMessage. An empty list posts KeywordMessage with
        // an empty text, and a failure posts KeywordMessage with the error message.
        MusicDataRepositoryImpl.getInstance().requestNavData()
                .subscribeOn(Schedulers.io())
                .subscribe(musicNavInfoList -> {
                    if (!BlankUtil.isBlank(musicNavInfoList)) {
                        navInfoList = musicNavInfoList;
                        EventBus2.SlyBus.post(new NavInfoListMessage(musicNavInfoList));
                    } else {
                        EventBus2.SlyBus.post(new KeywordMessage(""));
                    }
                }, throwable -> EventBus2.SlyBus.post(new KeywordMessage(throwable.getMessage())));

        // This is the list held before the request finishes, such as one loaded by
        // loadNavAndHomeCache; the fresh data arrives only through the event.
        return navInfoList;
    }

    @Override
    public void requestMusicInfoDataNew(int typeId, Long nextId, String uuid) {
        MLog.info(TAG, "requestMusicInfoData typeId=%d,nextId=%s", typeId, nextId);
        // A null nextId marks the first page and is passed to the repository as cursor 0.
        MusicDataRepositoryImpl.getInstance().requestTabMusicListData(typeId, nextId == null ? 0 : nextId)
                .subscribeOn(Schedulers.io())
                .map(musicListData -> {
                    List<MusicStoreInfoData> musicInfoList = new ArrayList<>();
                    // Flattens each view to its biuMusicView and copies the boolean isCollection
                    // into the int isCollected as 1 or 0.
                    for (MusicListData.MusicInfoView mv : musicListData.musicInfoViews) {
                        mv.biuMusicView.isCollected = mv.isCollection ? 1 : 0;
                        musicInfoList.add(mv.biuMusicView);
                    }
                    return new InfoListPageMessage(musicInfoList, typeId, musicListData.nextCursor, musicListData.isEnd);
                })
                .subscribe(infoListPageMessage -> {
                    if (infoListPageMessage != null) {
                        //同步已缓存音乐的状态
                        ComponentRegistry.getComponent(IMusicStoreCore.class).updateMusicInfoState(infoListPageMessage.getItems());
                        EventBus2.SlyBus.post(infoListPageMessage);
                        // Only the first page of type 0 refreshes homeMusicList; later pages and
                        // other tabs leave it alone.
                        if (typeId == 0 && nextId == null) {
                            replaceHomeMusic(infoListPageMessage.getItems());
                        }
                    }
                }, throwable -> EventBus2.SlyBus.post(new IndexedTextMessage(typeId, "")));
    }

    /**
     * With a keyword, paging continues from lastSearchResult's cursor when that result belongs to
     * the same keyword, and otherwise starts at 0. For example, after "rock" returned nextCursor
     * 20, the next call requests ("rock", 20). With an empty keyword it runs a fresh search for
     * the empty string.
     */
    @Override
    public void requestMoreSearchMusic() {
        if (!TextUtils.isEmpty(searchKeyword)) {
            long cursor = 0;
            if (lastSearchResult != null &&lastSearchResult.first.equals(searchKeyword)) {
                cursor = lastSearchResult.second;
            }
            requestSearchMusic(searchKeyword, cursor);
        } else {
            requestSearchMusicInfoDataNew(searchKeyword);
        }

    }

    @Override
    public void requestSearchMusicInfoDataNew(String search) {
        // Clearing the paging state and passing -1 instead of a stored cursor starts a new search
        // rather than continuing the old one.
        lastSearchResult = null;
        requestSearchMusic(search, -1);
    }

    @SuppressLint("CheckResult")
    private void requestSearchMusic(String search, long cursor) {
        MusicDataRepositoryImpl.getInstance().requestSearchMusicListData(search, cursor)
                .subscribeOn(Schedulers.io())
                .map(musicListData -> {
                    // Paging state is written inside map, only after the repository emits a
                    // result, so a failed request does not advance the cursor.
                    lastSearchResult = new Pair<>(search, musicListData.nextCursor);
                    searchKeyword = search;
                    List<MusicStoreInfoData> musicInfoList = musicListData.getMusicList();
                    // The second argument is the has-more flag, the inverse of isEnd.
                    return new SearchMusicListEvent(true, !musicListData.isEnd, musicInfoList);
                })
                .subscribe(searchMusicListEvent -> {
                    if (searchMusicListEvent != null) {
                        //同步已缓存音乐的状态
                        ComponentRegistry.getComponent(IMusicStoreCore.class).updateMusicInfoState(searchMusicListEvent.getMusicList());
                        EventBus2.SlyBus.post(searchMusicListEvent);
                    }
                }, throwable -> EventBus2.SlyBus.post(new NameMessage(throwable.getMessage())));
    }

    @Override
    public void playMusic(String musicPath, boolean isPlay) {
        boolean isLocalMusic = false;

        if (isPlay) {
            if (StringUtils2.isEmpty(musicPath)) {
                return;
            }
            Uri check = Uri.parse(musicPath);
            String scheme = check.getScheme();
            if (scheme == null && FileUtils2.fileExists(musicPath)) {
                isLocalMusic = true;
            }
            if (scheme == null && !FileUtils2.fileExists(musicPath)) {
                return;
            }
        }
        // Copied to an effectively final local so the posted lambda can capture it.
        final boolean isLocal = isLocalMusic;
        try {
            MLog.debug(TAG, String.format(" isPlay = %s, path = %s, mPlayer = %s", isPlay, musicPath, mediaPlayer));
            if (isPlay) {
                playerThread.post(() -> startPlayer(musicPath, isLocal));
            } else {
                // The release is posted to the player thread, but STOP is written right away; the
                // posted releasePlayer then resets the state to IDLE.
                releasePlayState();
                playState = STOP_STATE;
            }
        } catch (Throwable e) {
            MLog.error(TAG, "playMusic exception = " + e);
        }
    }

    /**
     * Runs on the player thread. It creates the player lazily with this class as its listener,
     * then reset() returns it to the idle state that setDataSource requires. Local files use the
     * blocking prepare(), and other sources use prepareAsync(), so network buffering does not
     * block the thread. PLAYING is set before playback starts; onPrepared is what calls start().
     */
    private void startPlayer(String musicPath, boolean isLocal) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
            }
            // Stored before setDataSource, so onError logs this path and onCompletion replays it
            // even when preparation fails.
            currentMusicPath = musicPath;

            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicPath);
            if (isLocal) {
                mediaPlayer.prepare();
            } else {
                mediaPlayer.prepareAsync();
            }
            playState = PLAYING_STATE;
        } catch (Throwable e) {
            MLog.error(TAG, "playMusic exception = " + e);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Posting keeps the volume change in order with any queued start or release on the player
        // thread.
        playerThread.post(() -> applyVolume(leftVolume, rightVolume));
    }

    private void applyVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Stops only when the state is PLAYING and the path matches the current one; a paused or
     * different track is left alone.
     */
    @Override
    public void stopMuicByPath(String musicPath) {
        if (playState == PLAYING_STATE) {
            if (currentMusicPath.equals(musicPath)) {
                // Delegates to playMusic(currentMusicPath, false), which takes the stop branch and
                // ignores the path.
                this.playMusic(false);
            }
        }
    }

    @Override
    public void stopMusic() {
        this.playMusic(false);
    }

    @Override
    public void playMusic(boolean isPlay) {
        this.playMusic(currentMusicPath, isPlay);
    }

    /**
     * A non-blank path gets a temporary player that prepares synchronously on the caller's thread.
     * Its duration in milliseconds is returned, and the finally block releases it even after
     * errors. A blank path reads the shared player's duration instead. Any exception, or a blank
     * path with no player, yields 0.
     */
    @Override
    public int getDuration(String musicPath) {
        try {
            if (!StringUtils2.isBlank(musicPath)) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(musicPath);
                    mediaPlayer.prepare();
                    return mediaPlayer.getDuration();
                } finally {
                    mediaPlayer.release();
                }
            } else {
                if (mediaPlayer != null) {
                    return mediaPlayer.getDuration();
                }
            }
        } catch (Throwable e) {
            MLog.error(TAG, "getDuration exception = " + e);
        }
        return 0;
    }

    @Override
    public int getCurDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Throwable e) {
            MLog.error(TAG, "getDuration exception = " + e);
        }
        return 0;
    }

    @Override
    public void seekMusic(int position) {
        try {
            // seekPlayer ignores negative positions and calls start() after seeking, so seeking a
            // paused track resumes sound while playState is left unchanged.
            playerThread.post(() -> seekPlayer(position));
        } catch (Throwable e) {
            MLog.error(TAG, "getDuration exception = " + e);
        }
    }

    @Override
    public void restorePlayMusic(boolean isResume) {
        // Posted so the pause or resume runs in order with other player work.
        playerThread.post(() -> resumeOrPausePlayer(isResume));
    }

    /**
     * Resume moves only PAUSE to PLAYING and calls start() whatever the state; pause moves only
     * PLAYING to PAUSE. Because onPrepared checks for PAUSE, a pause that lands before an async
     * prepare finishes makes onPrepared pause right after starting.
     */
    private void resumeOrPausePlayer(boolean isResume) {
        if (mediaPlayer != null) {
            MLog.info(TAG, "restorePlayMusic : " + isResume);
            if (isResume) {
                if (playState == PAUSE_STATE) {
                    playState = PLAYING_STATE;
                }
                mediaPlayer.start();
            } else {
                MLog.info(TAG, "restorePlayMusic : " + playState);
                if (playState == PLAYING_STATE) {
                    playState = PAUSE_STATE;
                }
                mediaPlayer.pause();
            }
        }
    }

    private void seekPlayer(int position) {
        if (mediaPlayer != null && position >= 0) {
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        }
    }

    @Override
    public void releasePlayState() {
        // Posting orders the release after any pending start, seek or volume task already queued.
        playerThread.post(() -> releasePlayer());
    }

    /**
     * Nulling the field makes the next startPlayer build a fresh MediaPlayer with listeners. The
     * path and state are cleared even when no player existed.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentMusicPath = "";
        playState = IDLE_STATE;
    }

    /**
     * Removes the first entry with the same id and breaks at once, so iteration does not continue
     * over the modified set. It then adds the new entry, which goes to the end of the
     * LinkedHashSet's insertion order. playNextIfReady and getCacheMusicList rely on that order.
     */
    private void addOrReplaceCacheEntry(MusicStoreInfoData infoData) {
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            for (MusicStoreInfoData cmi : cachedMusicSet) {
                if (cmi.id == infoData.id) {
                    cachedMusicSet.remove(cmi);
                    break;
                }
            }
        }
        // The field starts as an empty set and is never reassigned, so this only guards the add.
        if (cachedMusicSet != null) {
            cachedMusicSet.add(infoData);
        }
    }

    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo, boolean needPlay) {
        if (BlankUtil.isBlank(musicInfo.musicUrl)) {
            MLog.error(TAG, "startDownloadMusic musicInfo.musicUrl is null musicInfo: " + musicInfo);
            return;
        }

        String fileName;

        if (musicInfo.musicUrl.length() > 0 && musicInfo.musicUrl.lastIndexOf("/") != -1) {
            fileName = musicInfo.musicUrl.substring(musicInfo.musicUrl.lastIndexOf("/") + 1, musicInfo.musicUrl.length());
        } else {
            fileName = musicInfo.name + ".mp3";
        }

        // A name with no dot at all, like "abc", becomes "abc.mp3"; any dot, even in a query
        // string, keeps the name as is.
        if (fileName.indexOf(".") == -1) {
            fileName = fileName.concat(".mp3");
        }

        try {
            // If the download directory cannot be made, the method returns before touching state
            // or the cache.
            musicInfo.musicPath = MusicPathUtils.getDownloadFilePath("musicstore", fileName);
        } catch (Exception e) {
            MLog.error(TAG, "startDownloadMusic Can't create data dir", e);
            return;
        }

        // Resetting progress, marking DOWNLOADING and registering the entry lets
        // updateMusicInfoState show the download in lists loaded meanwhile.
        musicInfo.musicProgress = 0;
        musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
        addOrReplaceCacheEntry(musicInfo);

        //需要先下载节奏文件再下载音乐文件
        if (!StringUtils2.isEmpty(musicInfo.beatConfigUrl)) {
            startDownloadBeatConfig(musicInfo)
                    .subscribe(aBoolean -> {
                        MLog.info(TAG, "startDownloadBeatConfig %s", aBoolean);
                        downloadMusicFile(musicInfo, needPlay);
                    }, throwable -> {
                        MLog.error(TAG, "startDownloadBeatConfig ", throwable);
                        downloadMusicFile(musicInfo, needPlay);
                    });
        } else {
            downloadMusicFile(musicInfo, needPlay);
        }
    }


    /**
     * Progress emissions are observed on the main thread. Unfinished updates set DOWNLOADING and
     * the progress and post MusicStoreInfoMessage. Completion goes to onResponseSuccess. An error
     * sets ERROR and posts, and the entry stays in cachedMusicSet, though saveCachedMusic writes
     * only FINISH entries.
     */
    private void downloadMusicFile(MusicStoreInfoData musicInfo, boolean needPlay) {
        DownloadMgr.getIns()
                .downloadWithProgress(musicInfo.musicUrl, musicInfo.musicPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileInfo -> {
                    if (fileInfo.mIsDone) {
                        MLog.info(TAG, "startDownloadMusic music download success!");
                        MLog.info(TAG, "startDownloadMusic music download success!");
                        onResponseSuccess(musicInfo, needPlay);
                    } else {
                        musicInfo.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
                        MLog.debug(TAG, "startDownloadMusic progress = %s", fileInfo.mProgress);
                        musicInfo.musicProgress = fileInfo.mProgress;
                        EventBus2.SlyBus.post(new MusicStoreInfoMessage(musicInfo));
                    }
                }, throwable -> {
                    MLog.error(TAG, "startDownloadMusic onErrorResponse = ", throwable);
                    musicInfo.state = IMusicStoreClient.DownLoadState.ERROR;
                    EventBus2.SlyBus.post(new MusicStoreInfoMessage(musicInfo));
                });
    }

    /**
     * Downloads the beat config when the file is missing and a URL exists. Otherwise, a non-blank
     * path is preloaded into the repository, which also happens when the file is missing but the
     * URL is empty.
     */
    @Override
    public void checkBeatConfig(MusicStoreInfoData musicInfoData) {
        if (musicInfoData == null) {
            return;
        }
        if (!FileUtil.isFileExist(musicInfoData.beatConfigPath) && !FP.empty(musicInfoData.beatConfigUrl)) {
            startDownloadBeatConfig(musicInfoData).subscribe(aBoolean -> {
                MLog.info(TAG, "startDownloadBeatConfig %s", aBoolean);
            }, throwable -> {
                MLog.error(TAG, "startDownloadBeatConfig ", throwable);
            });
        } else {
            if (!BlankUtil.isBlank(musicInfoData.beatConfigPath)) {
                MusicDataRepositoryImpl.getInstance().preloadBeatConfig(musicInfoData.id, musicInfoData.beatConfigPath);
            }
        }
    }

    /**
     * The path is assigned and the entry registered as soon as this is called, but the download
     * inside Single.create runs only once the returned Single is subscribed. Without a URL the
     * name falls back to name plus ".rs". Unlike music files, no extension is appended to a
     * dotless name.
     */
    @Override
    public Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicInfo) {
        MLog.info(TAG, "startDownloadBeatConfig " + musicInfo);

        if (FP.empty(musicInfo.beatConfigUrl)) {
            return Single.error(new Throwable("musicInfo.beatConfigUrl is %s" + musicInfo.beatConfigUrl));
        }

        String fileName;

        if (musicInfo.beatConfigUrl.length() > 0 && musicInfo.beatConfigUrl.lastIndexOf("/") != -1) {
            fileName = musicInfo.beatConfigUrl.substring(musicInfo.beatConfigUrl.lastIndexOf("/") + 1, musicInfo.beatConfigUrl.length());
        } else {
            fileName = musicInfo.name + ".rs";
        }
        try {
            musicInfo.beatConfigPath = MusicPathUtils.getDownloadFilePath("beatConfig", fileName);
        } catch (Exception e) {
            MLog.error(TAG, "startDownloadBeatConfig Can't create data dir", e);
            return Single.error(new Throwable("Can't create data dir"));
        }

        // Registering here lets saveCachedMusic persist beatConfigPath, though only for entries
        // already in FINISH state.
        addOrReplaceCacheEntry(musicInfo);

        return Single.create(emitter -> {
            // Downloads with the MD5 check, then parses the file through the repository. A null
            // config or any failure clears beatConfigPath so later checks treat it as missing.
            // Both paths persist the cache before signalling the emitter.
            HttpDownloader.getInstance().downloadVerified(musicInfo.beatConfigUrl, musicInfo.beatConfigPath, musicInfo.beatConfigMd5).flatMap(file -> {
                return MusicDataRepositoryImpl.getInstance().getMusicBeatConfig(musicInfo.id, musicInfo.beatConfigPath);
            }).subscribe(musicBeatConfig -> {
                if (musicBeatConfig == null) {
                    musicInfo.beatConfigPath = "";
                }
                saveCachedMusic();
                emitter.onSuccess(true);
            }, throwable -> {
                MLog.error(TAG, throwable);
                musicInfo.beatConfigPath = "";
                saveCachedMusic();
                emitter.onError(throwable);
            });
        });
    }

    @Override
    public void startDownloadMusic(MusicStoreInfoData musicInfo) {
        // Defaults needPlay to true, so auto-play after download depends only on the global flag
        // and canAutoPlay.
        startDownloadMusic(musicInfo, true);
    }

    /**
     * Marks FINISH and posts before the auto-play check, so the finished state is both in the
     * event and on the entry playNextIfReady inspects. Persisting last saves this entry now that
     * it qualifies.
     */
    private void onResponseSuccess(MusicStoreInfoData infoData, boolean needPlay) {
        infoData.state = IMusicStoreClient.DownLoadState.FINISH;
        //发送下载完成消息
        EventBus2.SlyBus.post(new MusicStoreInfoMessage(infoData));
        /*
         *  下载完成, 然后自动播放下载的音乐
         */
        if (enableAutoPlayAfterDownloaded && needPlay && infoData.canAutoPlay()) {
            MLog.info(TAG, "onResponseSuccess music auto play : " + infoData.toString());
            playNextIfReady(infoData);
        }
        saveCachedMusic();
    }

    /**
     * Snapshots the set in insertion order. The last element plays at once; otherwise the loop
     * plays only when it reaches index and that element is not DOWNLOADING. With [A FINISH, B
     * FINISH, C DOWNLOADING], B finishing gives index 1 and lastIndex 2: i=2 is skipped, and i=1
     * plays B. With an empty set, index and lastIndex are both -1, so the track plays.
     */
    public void playNextIfReady(MusicStoreInfoData musicInfo) {
        List<MusicStoreInfoData> mcacheMusicelsist = new ArrayList<>(cachedMusicSet);
        int index = mcacheMusicelsist.indexOf(musicInfo);
        int lastIndex = mcacheMusicelsist.size() - 1;
        if (index == lastIndex) {
            startPlayingMusic(musicInfo);
        } else {
            for (int i = lastIndex; i >= 0; i--) {
                MusicStoreInfoData tmp = mcacheMusicelsist.get(i);
                if (IMusicStoreClient.DownLoadState.DOWNLOADING != tmp.state) {
                    if (index == i) {
                        startPlayingMusic(musicInfo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The stop call ignores its path and posts a release before the start task, so the player
     * thread plays the new track on a fresh MediaPlayer. The cache and listeners then learn the
     * new play state, with FlagMessage carrying false.
     */
    private void startPlayingMusic(MusicStoreInfoData musicInfo) {
        musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
        this.playMusic("", false);
        this.playMusic(musicInfo.musicPath, true);
        updateCacheMusicInfoPlayState(musicInfo);
        EventBus2.SlyBus.post(new InfoDataMessage(musicInfo));
        EventBus2.SlyBus.post(new FlagMessage(false));
    }

    /**
     * Matches the cached entry by id. Download fields are copied only when musicMd5 is non-null
     * and equal, so a track whose file changed upstream shows as not downloaded. The beat path is
     * copied only on an equal beatConfigMd5. isSelected is copied for any id match.
     */
    @Override
    public void updateMusicInfoState(MusicStoreInfoData musicInfo) {
        if (musicInfo == null) {
            return;
        }
        for (MusicStoreInfoData cacheMusicInfo : cachedMusicSet) {
            if (musicInfo.id == cacheMusicInfo.id) {
                if (musicInfo.musicMd5 != null && musicInfo.musicMd5.equals(cacheMusicInfo.musicMd5)) {
                    musicInfo.musicProgress = cacheMusicInfo.musicProgress;
                    musicInfo.musicPath = cacheMusicInfo.musicPath;
                    musicInfo.state = cacheMusicInfo.state;
                    musicInfo.playState = cacheMusicInfo.playState;
                }
                if (musicInfo.beatConfigMd5 != null && musicInfo.beatConfigMd5.equals(cacheMusicInfo.beatConfigMd5)) {
                    musicInfo.beatConfigPath = cacheMusicInfo.beatConfigPath;
                }
                musicInfo.isSelected = cacheMusicInfo.isSelected;
                break;
            }
        }
    }

    /**
     * Null or empty lists are logged and skipped; each item is updated in place through the
     * single-item version.
     */
    @Override
    public void updateMusicInfoState(List<MusicStoreInfoData> infoDatas) {
        if (infoDatas == null || infoDatas.isEmpty()) {
            MLog.info(TAG, "updateMusicInfoState infoDatas=null");
            return;
        }
        for (MusicStoreInfoData cacheMusicInfo : infoDatas) {
            updateMusicInfoState(cacheMusicInfo);
        }
    }

    /**
     * The reverse of updateMusicInfoState: copies state from the given item into the cached entry
     * with the same id. Paths are not copied, and nothing is added when no entry matches.
     */
    @Override
    public void updateCacheMusicInfoState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData cacheMusicInfo : cachedMusicSet) {
            if (musicInfo.id == cacheMusicInfo.id) {
                cacheMusicInfo.musicProgress = musicInfo.musicProgress;
                cacheMusicInfo.state = musicInfo.state;
                cacheMusicInfo.playState = musicInfo.playState;
                cacheMusicInfo.isSelected = musicInfo.isSelected;
                cacheMusicInfo.isDeleted = musicInfo.isDeleted;
                break;
            }
        }
    }

    /**
     * Searches by URL in insertion order, whatever the download state, and returns null for an
     * empty URL or no match.
     */
    @Override
    public MusicStoreInfoData getCacheMusicInfo(String url) {
        if (!StringUtils2.isEmpty(url)) {
            for (MusicStoreInfoData musicStoreContentBean : cachedMusicSet) {
                if (url.equals(musicStoreContentBean.musicUrl)) {
                    return musicStoreContentBean;
                }
            }
        }
        return null;
    }

    /**
     * Needs a cached entry in FINISH state whose file still exists. Only then are path, FINISH and
     * progress 100 copied into data; a finished entry whose file was deleted yields false and
     * leaves data untouched.
     */
    @Override
    public boolean musicIsCacheCompleted(MusicStoreInfoData data) {
        if (data == null || StringUtils2.isBlank(data.musicUrl)) {
            MLog.warn(TAG, "musicIsCacheCompleted error : " + data);
            return false;
        }

        MusicStoreInfoData cache = getCacheMusicInfo(data.musicUrl);
        if (cache != null
                && cache.state == IMusicStoreClient.DownLoadState.FINISH
                && FileUtils2.fileExists(cache.musicPath)) {
            data.musicPath = cache.musicPath;
            data.state = IMusicStoreClient.DownLoadState.FINISH;
            data.musicProgress = 100;
            return true;
        }

        return false;
    }

    /**
     * Unlike updateCacheMusicInfoState there is no break, so every entry with a matching id is
     * updated; a null argument changes nothing.
     */
    @Override
    public void updateCacheMusicInfoPlayState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData cacheMusicInfo : cachedMusicSet) {
            if (musicInfo != null && musicInfo.id == cacheMusicInfo.id) {
                cacheMusicInfo.playState = musicInfo.playState;
            }
        }
    }

    /**
     * The matching id takes the given play state and every other local entry resets to NORMAL; a
     * null argument resets them all.
     */
    @Override
    public void updateLocalMusicInfoPlayState(MusicStoreInfoData musicInfo) {
        for (MusicStoreInfoData cacheMusicInfo : localMusicList) {
            if (musicInfo != null && musicInfo.id == cacheMusicInfo.id) {
                cacheMusicInfo.playState = musicInfo.playState;
            } else {
                cacheMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }

    /**
     * Only FINISH entries are written. When none qualify the method returns without writing, so
     * the file keeps its earlier content.
     */
    @Override
    public void saveCachedMusic() {
        List<MusicStoreInfoData> cacheFileList = null;
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            cacheFileList = new ArrayList<>();
            for (MusicStoreInfoData musicInfo : cachedMusicSet) {
                if (IMusicStoreClient.DownLoadState.FINISH == musicInfo.state) {
                    cacheFileList.add(musicInfo);
                }
            }
        }
        if (BlankUtil.isBlank(cacheFileList)) {
            return;
        }

        try {
            FileRequest<FilePutResult> request = new FilePutRequest(AppContextHolder.getAppContext(),
                    localMusicPathsParam, JsonParser.toJson(cacheFileList).getBytes());
            request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    MLog.info(TAG, "saveCachedMusic File data put %s", response);
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException e) {
                    MLog.error(TAG, "saveCachedMusic File data put error." + e);
                }
            });
            // The request runs asynchronously, and both listeners only log.
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Throwable e) {
            MLog.error(TAG, "saveCachedMusic exception=" + e);
        }
    }

    @Override
    public void addCachedMusic(MusicStoreInfoData infoData) {
        addOrReplaceCacheEntry(infoData);
        saveCachedMusic();
    }

    /**
     * Parses on a background executor, keeps only entries whose musicPath file still exists, and
     * adds them to the set on the main thread. addAll matches only by equals, not by id as
     * addOrReplaceCacheEntry does.
     */
    @Override
    public void getCachedMusic() {
        try {
            FileRequest request = new FileGetRequest(AppContextHolder.getAppContext(), localMusicPathsParam);
            request.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] bytes) {
                    MLog.debug(TAG, "getCachedMusic get %s", new String(bytes));
                    YYTaskExecutor.execute(() -> {
                        try {
                            List<MusicStoreInfoData> cacheFileList = JsonParser.parseJsonList(new String(bytes), MusicStoreInfoData.class);
                            List<MusicStoreInfoData> validList = new ArrayList<>();
                            for (MusicStoreInfoData musicInfo : cacheFileList) {
                                if (FileUtil.isFileExist(musicInfo.musicPath)) {
                                    validList.add(musicInfo);
                                }
                            }
                            AndroidSchedulers.mainThread().scheduleDirect(() -> cachedMusicSet.addAll(validList));
                        } catch (Exception e) {
                            MLog.error(TAG, "getCachedMusic JsonParser.parseJsonList Exception e=" + e);
                        }
                    });
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException exception) {
                    MLog.error(TAG, "getCachedMusic error." + exception);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Exception e) {
            MLog.error(TAG, "getCachedMusic Exception e=" + e);
        }
        // Nav and home caches are loaded whether or not the music file read succeeded.
        loadNavAndHomeCache();
    }

    /**
     * Local entries and finished downloads get NORMAL play state. In-progress downloads drop to
     * NORMAL download state, so they show as not started, and ERROR entries are untouched. It then
     * writes the finished list the same way saveCachedMusic does, returning early when there are
     * none.
     */
    @Override
    public void resetCachedMusicState() {
        // 恢复本地音乐的播放状态
        if (!BlankUtil.isBlank(localMusicList)) {
            for (MusicStoreInfoData musicStoreInfoBean : localMusicList) {
                musicStoreInfoBean.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
        // 恢复已下载音乐的播放状态
        List<MusicStoreInfoData> cacheFileList = null;
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            cacheFileList = new ArrayList<>();
            for (MusicStoreInfoData musicInfo : cachedMusicSet) {
                if (IMusicStoreClient.DownLoadState.FINISH == musicInfo.state) {
                    musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    cacheFileList.add(musicInfo);
                } else if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicInfo.state) {
                    musicInfo.state = IMusicStoreClient.DownLoadState.NORMAL;
                }
            }
            if (BlankUtil.isBlank(cacheFileList)) {
                return;
            }
            try {
                FileRequest<FilePutResult> request = new FilePutRequest(AppContextHolder.getAppContext(),
                        localMusicPathsParam, JsonParser.toJson(cacheFileList).getBytes());
                request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                    @Override
                    public void onResponse(FilePutResult response) {
                        MLog.info(TAG, "saveCachedMusic File data put %s", response);
                    }
                });
                request.setErrorListener(new FileResponseErrorListener() {
                    @Override
                    public void onErrorResponse(FileRequestException e) {
                        MLog.error(TAG, "saveCachedMusic File data put error." + e);
                    }
                });
                FileRequestManager.instance().submitFileRequest(request);
            } catch (Throwable e) {
                MLog.error(TAG, "saveCachedMusic exception=" + e);
            }
        }
    }

    @Override
    public String getMusicStoreSearchKey() {
        return musicStoreSearchKey;
    }

    @Override
    public void setMusicStoreSearchKey(String value) {
        musicStoreSearchKey = value;
    }

    /**
     * Each FINISH entry is inserted at index 0, reversing insertion order: a set holding A, B, C
     * gives [C, B, A]. An empty result returns a new empty list rather than null.
     */
    @Override
    public List<MusicStoreInfoData> getCacheMusicList() {
        List<MusicStoreInfoData> list = null;
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            list = new ArrayList<>();
            for (MusicStoreInfoData musicStoreInfoBean : cachedMusicSet) {
                if (musicStoreInfoBean.state == IMusicStoreClient.DownLoadState.FINISH) {
                    list.add(0, musicStoreInfoBean);
                }
            }
        }

        if (!BlankUtil.isBlank(list)) {
            return list;
        }

        return new ArrayList<>();
    }

    /**
     * Only FINISH entries match, so an id that is still downloading returns null.
     */
    @Override
    public MusicStoreInfoData getDownloadedMusicInfo(long id) {
        if (!BlankUtil.isBlank(cachedMusicSet)) {
            KLog.info("musicdev", "mcacheMusicelsist=" + cachedMusicSet.size());
            for (MusicStoreInfoData musicInfo : cachedMusicSet) {
                if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    if (musicInfo.id == id) {
                        return musicInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches by id regardless of play state; null when the list is empty or no id matches.
     */
    @Override
    public MusicStoreInfoData getLocalMusicInfo(long id) {
        if (!BlankUtil.isBlank(localMusicList)) {
            for (MusicStoreInfoData musicStoreInfoBean : localMusicList) {
                if (musicStoreInfoBean.id == id) {
                    return musicStoreInfoBean;
                }
            }
        }
        return null;
    }

    /**
     * Holds a single uploaded entry, returned only when its id matches.
     */
    @Override
    public MusicStoreInfoData getUploadedMusicInfo(long id) {
        if (uploadedMusicInfo != null && uploadedMusicInfo.id == id) {
            return uploadedMusicInfo;
        }
        return null;
    }

    @Override
    public void updateCacheUploadedMusic(MusicStoreInfoData uploadedMusicInfo) {
        this.uploadedMusicInfo = uploadedMusicInfo;
    }

    /**
     * Non-forced variant: a previously scanned list is reposted without rescanning.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(long audioMinTrimDuration, long audioMaxTrimDuration) {
        return this.getLocalMusicList(audioMinTrimDuration, audioMaxTrimDuration, false);
    }

    /**
     * Schedules the work with zero delay and returns the current list before the scan runs;
     * results arrive as InfoDataListMessage. Without force, a non-empty list is reposted as is,
     * ignoring the new duration bounds.
     */
    @Override
    public List<MusicStoreInfoData> getLocalMusicList(long audioMinTrimDuration, long audioMaxTrimDuration, boolean force) {
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                if (!force && localMusicList.size() != 0) {
                    EventBus2.SlyBus.post(new InfoDataListMessage(localMusicList));
                } else {
                    // Queries every external audio row, sorted by title ascending; a null cursor
                    // posts nothing.
                    Cursor cursor = AppContextHolder.getAppContext().getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " asc");
                    if (cursor != null) {
                        String model = android.os.Build.MODEL;
                        // 过滤掉ogg格式的音频
                        Map<Character, Set<MusicStoreInfoData>> pyTextMap = new TreeMap<>();
                        try {
                        while (cursor.moveToNext()) {
                            MusicStoreInfoData musicInfo = new MusicStoreInfoData();
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String name = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                            String singer = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                            String musicPath = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                            long musicDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            int album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            // Album art is looked up for every row, including rows the filters
                            // below then drop.
                            String uri = getAlbumArt(album_id);
                            // 过滤掉时长不合法的，增加200的余量
                            if (!musicPath.contains(MusicPathUtils.getMusicStoreDir())
                                    && (musicDuration >= (Math.abs(audioMinTrimDuration + 200)))
                                    && (musicDuration <= (Math.abs(audioMaxTrimDuration + 200)))) {
                                int is_music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                                // Rows must be flagged as music, except on one device model whose
                                // rows are accepted regardless.
                                if (is_music != 0 || "M5 Note".equals(model)) {
                                    musicInfo.id = id;
                                    musicInfo.name = name;
                                    musicInfo.singer = singer;
                                    musicInfo.musicPath = musicPath;
                                    musicInfo.imgUrl = "file://" + uri;
                                    musicInfo.isLocalMusic = 1;
                                    // Duration is in milliseconds and narrowed to int for the data
                                    // field.
                                    musicInfo.musicDuration = (int) musicDuration;
                                    // Only files that VideoTypeUtils accepts and that pass the
                                    // size and extension check enter a group; the rest are dropped
                                    // without a log.
                                    if (VideoTypeUtils.isSupportedType(musicPath) && isSupportedAudioFile(musicPath)) {
                                        // The char returned is boxed to a Character key.
                                        Character key = getTitleInitial(musicInfo.name);
                                        if (pyTextMap.get(key) != null) {
                                            pyTextMap.get(key).add(musicInfo);
                                        } else {
                                            Set<MusicStoreInfoData> set = new LinkedHashSet<>();
                                            set.add(musicInfo);
                                            pyTextMap.put(key, set);
                                        }
                                    }
                                }
                            } else {
                                MLog.info(TAG, "filter musicPath[" + musicPath + "] musicDuration [" + musicDuration + "]");
                            }
                        }
                        } finally {
                            // The finally block closes the cursor even if reading a row throws.
                            cursor.close();
                        }
                        // Flattens the groups in key order, giving lists ordered by initial and
                        // then by title.
                        List<MusicStoreInfoData> list = new ArrayList<>();
                        for (Set<MusicStoreInfoData> set : pyTextMap.values()) {
                            for (MusicStoreInfoData lm : set) {
                                list.add(lm);
                            }
                        }
                        // The field gets a new list rather than being changed in place, so lists
                        // returned earlier keep their old content.
                        localMusicList = list;
                        EventBus2.SlyBus.post(new InfoDataListMessage(localMusicList));
                    }
                }
            }
        }, 0);
        return localMusicList;
    }

    /**
     * Builds the album URI from the id, so album 42 gives ".../albums/42", and reads the first
     * column of the first row. It returns null when there are no rows or columns.
     */
    private String getAlbumArt(int album_id) {
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[]{"album_art"};
        Cursor cur = AppContextHolder.getAppContext().getContentResolver().query(
                Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
                projection, null, null, null);
        String album_art = null;
        if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
            cur.moveToNext();
            album_art = cur.getString(0);
        }
        cur.close();
        return album_art;
    }

    /**
     * 返回分类的char
     */
    private char getTitleInitial(String str) {
        if (TextUtils.isEmpty(str)) {
            return '&';
        }
        // Only the first UTF-16 unit is examined.
        str = str.substring(0, 1);
        String regEx = "[\\u4e00-\\u9fa5]+";
        if (str.matches(regEx)) {
            return toPinyin(str).charAt(0);
        } else if (Character.isLetter(str.charAt(0))) {
            return Character.toLowerCase(str.charAt(0));
        } else if (Character.isDigit(str.charAt(0))) {
            return str.charAt(0);
        } else {
            return '&';
        }
    }

    /**
     * 汉字转换为汉语拼音
     *
     * @param chines 汉字
     * @return 拼音
     */
    private String toPinyin(String chines) {
        // The result is used only through charAt(0) in getTitleInitial.
        return PinyinUtils.getPinyin(chines);
    }

    @Override
    public void setEnableAutoPlayAfterDownloaded(boolean isAuto) {
        MLog.info(TAG, "setEnableAutoPlayAfterDownloaded: %b", isAuto);
        // Read only by onResponseSuccess when deciding whether to auto-play a finished download.
        enableAutoPlayAfterDownloaded = isAuto;
    }

    /**
     * Always starts playback first. If a pause was requested while preparing, it pauses
     * immediately; otherwise it posts ResetMessage and MusicStoreCodeMessage with code 3.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            MLog.info(TAG, "onPrepared : " + playState + ",pauseMusic : ");
            mediaPlayer.start();
            if (playState == PAUSE_STATE) {
                MLog.warn(TAG, "playState == PAUSE_STATE pause music.");
                mediaPlayer.pause();
                playState = PAUSE_STATE;
            } else {
                EventBus2.SlyBus.post(new ResetMessage());
                EventBus2.SlyBus.post(new MusicStoreCodeMessage(3));
            }
        }
    }

    /**
     * Loops the track by replaying currentMusicPath only while PLAYING; a paused or stopped player
     * is not restarted. The replay goes through playMusic, so the path is checked again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playState == PLAYING_STATE) {
            playMusic(currentMusicPath, true);
        }
    }

    @Override
    public void setUseStoreMusicState(boolean useState) {
        useStoreMusic = useState;
    }

    @Override
    public boolean isUseStoreMusic() {
        return useStoreMusic;
    }

    /**
     * Removes entries equal to any incoming one, then inserts the incoming list at the front in
     * its given order. Local [A, B, C] plus [C, D] gives [C, D, A, B].
     */
    @Override
    public void addUserTalkSongMusicToList(List<MusicStoreInfoData> musicInfos) {
        for (MusicStoreInfoData data : musicInfos) {
            if (localMusicList.contains(data)) {
                localMusicList.remove(data);
            }
        }

        localMusicList.addAll(0, musicInfos);
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not call onCompletion and the
     * loop replay is not triggered by an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MLog.error(TAG, "play music path : " + currentMusicPath + ", error what : " + what + ", extra : " + extra);
        EventBus2.SlyBus.post(new MusicStoreCodeMessage(4));
        return true;
    }

    @Override
    public void setNeedRealClip(boolean needRealClip) {
        this.needRealClip = needRealClip;
    }

    @Override
    public boolean isNeedRealClip() {
        return needRealClip;
    }

    /**
     * Returns the live list, which later requests or cache loads may replace or change.
     */
    @Override
    public List<MusicStoreNavInfo> getCacheNavReqData() {
        return navInfoList;
    }

    /**
     * Returns the live list, which replaceHomeMusic and loadNavAndHomeCache change in place.
     */
    @Override
    public List<MusicStoreInfoData> getCacheHomeMusicReqData() {
        return homeMusicList;
    }

    /**
     * An empty or null list is skipped, so a cached file is not replaced by empty content.
     */
    private void saveNavCache() {

        if (navInfoList == null || navInfoList.size() <= 0) {
            return;
        }

        try {
            FileRequest<FilePutResult> request = new FilePutRequest(AppContextHolder.getAppContext(),
                    navInfoCacheParam, JsonParser.toJson(navInfoList).getBytes());
            request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    MLog.info(TAG, "saveCachedNavreque File data save success");
                }
            });

            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException e) {
                    MLog.error(TAG, "saveCachedNavreque File data put error." + e);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Throwable e) {
            MLog.error(TAG, "saveCachedNavreque exception=" + e);
        }
    }

    /**
     * Same write pattern as saveNavCache, for homeMusicList and its own file slot.
     */
    private void saveHomeCache() {

        if (homeMusicList == null || homeMusicList.size() <= 0) {
            return;
        }

        try {
            FileRequest<FilePutResult> request = new FilePutRequest(AppContextHolder.getAppContext(),
                    homeMusicCacheParam, JsonParser.toJson(homeMusicList).getBytes());
            request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    MLog.info(TAG, "saveCachedMusicHomeReq File data save success ");
                }
            });

            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException e) {
                    MLog.error(TAG, "saveCachedMusicHomeReq File data put error." + e);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Throwable e) {
            MLog.error(TAG, "saveCachedMusicHomeReq exception=" + e);
        }
    }


    @Override
    public boolean hasCacheReqData() {
        // True only when both the nav list and the home list are non-empty.
        return FP.empty(navInfoList) || FP.empty(homeMusicList) ? false : true;
    }

    @Override
    public void savaCacheMusicAndNavReqData() {

        // Each list is written independently, so one being empty does not stop the other from
        // being saved.
        saveNavCache();
        saveHomeCache();

    }

    /**
     * Two independent file reads, each parsed on a background executor. Unlike requestNavDataNew,
     * which swaps the reference, these refill the existing lists in place, so references handed
     * out earlier see the cached data.
     */
    private void loadNavAndHomeCache() {
        try {
            KLog.info(TAG, " path=" + navInfoCacheParam.getDataDir());
            FileRequest request = new FileGetRequest(AppContextHolder.getAppContext(), navInfoCacheParam);
            request.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] bytes) {
                    MLog.debug(TAG, "getCachedNavData get success");
                    YYTaskExecutor.execute(() -> {
                        try {
                            List<MusicStoreNavInfo> cacheFileList = JsonParser.parseJsonList(new String(bytes), MusicStoreNavInfo.class);
                            if (cacheFileList != null) {
                                // A null parse result leaves the current list as it was.
                                navInfoList.clear();
                                navInfoList.addAll(cacheFileList);
                            }
                        } catch (Exception e) {
                            MLog.error(TAG, "getCachedNavData JsonParser.parseJsonList Exception e=" + e);
                        }
                    });
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException exception) {
                    MLog.error(TAG, "getCachedNavData error." + exception);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Exception e) {
            MLog.error(TAG, "getCachedMusic Exception e=" + e);
        }


        try {

            FileRequest request = new FileGetRequest(AppContextHolder.getAppContext(), homeMusicCacheParam);
            request.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] bytes) {
                    MLog.debug(TAG, "getCachedHomeDataReq get success");
                    YYTaskExecutor.execute(() -> {
                        try {
                            List<MusicStoreInfoData> cacheFileList = JsonParser.parseJsonList(new String(bytes), MusicStoreInfoData.class);

                            if (cacheFileList != null) {
                                homeMusicList.clear();
                                homeMusicList.addAll(cacheFileList);
                            }

                        } catch (Exception e) {
                            MLog.error(TAG, "getCachedHomeDataReq JsonParser.parseJsonList Exception e=" + e);
                        }
                    });
                }
            });
            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException exception) {
                    MLog.error(TAG, "getCachedHomeDataReq error." + exception);
                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (Exception e) {
            MLog.error(TAG, "getCachedHomeDataReq Exception e=" + e);
        }
    }

    /**
     * Clears and refills in place so references returned by getCacheHomeMusicReqData see the new
     * items.
     */
    private void replaceHomeMusic(List<MusicStoreInfoData> addList) {
        homeMusicList.clear();
        homeMusicList.addAll(addList);
    }

}
