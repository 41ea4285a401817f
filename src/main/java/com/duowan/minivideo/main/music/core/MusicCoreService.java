package com.duowan.minivideo.main.music.core;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bi.musicstore.music.MusicStoreNavInfo;
import com.duowan.basesdk.wup.NZ.Music;
import com.duowan.basesdk.wup.NZ.MusicListReq;
import com.duowan.basesdk.wup.NZ.MusicListRsp;
import com.duowan.basesdk.wup.NZ.MusicMenu;
import com.duowan.basesdk.wup.NZ.MusicMenuReq;
import com.duowan.basesdk.wup.NZ.MusicMenuRsp;
import com.duowan.basesdk.wup.NZ.SearchMusicReq;
import com.duowan.basesdk.wup.NZ.SearchMusicRsp;
import com.duowan.basesdk.wup.NZ.UserId;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.PluginBus;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.main.events.MusicDataUpdateEvent;
import com.duowan.minivideo.main.events.MusicDownloadEvent;
import com.duowan.minivideo.main.events.MusicInfoListErrorEvent;
import com.duowan.minivideo.main.events.MusicInfoListLoadedEvent;
import com.duowan.minivideo.main.events.MusicListErrorEvent;
import com.duowan.minivideo.main.events.MusicNavInfoErrorEvent;
import com.duowan.minivideo.main.events.MusicNavInfoEvent;
import com.duowan.minivideo.main.events.MusicStoreInfoEvent;
import com.duowan.minivideo.main.events.SearchErrorEvent;
import com.duowan.minivideo.main.events.SearchResultEvent;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.ServiceName;
import com.dralavo.net.wup.converter.WupConverterFactory;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The music library of the record and edit screens: the store's tabs, lists and search (WUP calls
 * of the server's "commui" service), the favourites, the music files of the phone, the downloads
 * (kept in its cache folder) and the playback of one track at a time. Its answers are posted on
 * the plugin bus.
 */
public class MusicCoreService {
    private static final String TAG = "MusicCoreService";

    interface MusicWupApi {
        @ServiceName("commui")
        @FuncName("getMusicMenu")
        @POST("/")
        Observable<MusicMenuRsp> getMusicMenu(@Body MusicMenuReq req);

        @ServiceName("commui")
        @FuncName("getMusicList")
        @POST("/")
        Observable<MusicListRsp> getMusicList(@Body MusicListReq req);

        @ServiceName("commui")
        @FuncName("searchMusic")
        @POST("/")
        Observable<SearchMusicRsp> searchMusic(@Body SearchMusicReq req);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** The id of the store's favourites tab (MusicStoreActivity gives it the favourites page). */
    public static final int FAVORITE_TYPE = -200;

    private File cacheDir;
    /** The kept play and download state of each track seen, by id. */
    private final Map<Long, MusicStoreInfoData> infos = new HashMap<>();
    /** Per tab, the cursor of its next page. */
    private final Map<Integer, Long> nextIds = new HashMap<>();
    private final Map<Integer, Integer> totals = new HashMap<>();
    private final List<MusicStoreInfoData> favorites = new ArrayList<>();
    private List<MusicStoreInfoData> localMusic;
    private List<MusicStoreInfoData> cachedMusic = new ArrayList<>();
    private String currentSearchKey = "";
    private boolean inSearch;
    private boolean musicStoreActive;
    private boolean foreground = true;
    private MusicStoreInfoData currentMusic;

    private MediaPlayer player;
    private String playingPath;
    private boolean playing;
    private boolean prepared;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public MusicCoreService() {
        // Answers go out on the plugin bus; making it now lets the screens bind to it by name.
        PluginBus.INSTANCE.get();
    }

    /** Makes the music cache folder. */
    public void init() {
        getCacheDir();
    }

    public File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "music");
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private MusicWupApi api() {
        return new Retrofit.Builder()
                .baseUrl(HostUrls.WUP)
                .client(CLIENT)
                .addConverterFactory(WupConverterFactory.create("commui", null))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MusicWupApi.class);
    }

    private static void post(Object event) {
        PluginBus.INSTANCE.get().post(event);
    }

    // ---- the store ----

    /** Asks for the store's tabs: a MusicNavInfoEvent, or a MusicNavInfoErrorEvent. */
    public void requestNavInfo(int from, int page, int pageSize) {
        api().getMusicMenu(new MusicMenuReq())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    List<MusicStoreNavInfo> navInfos = new ArrayList<>();
                    if (rsp.vMenu != null) {
                        for (MusicMenu menu : rsp.vMenu) {
                            navInfos.add(new MusicStoreNavInfo(menu.iType, menu.sName, ""));
                        }
                    }
                    post(new MusicNavInfoEvent(navInfos));
                }, e -> {
                    MLog.error(TAG, "requestNavInfo", e);
                    post(new MusicNavInfoErrorEvent(String.valueOf(e.getMessage())));
                });
    }

    /** Asks for a page (1 first) of a tab's list: a MusicStoreInfoEvent, or a MusicListErrorEvent. */
    public void requestMusicList(int typeId, int page, int pageSize) {
        MusicListReq req = new MusicListReq();
        req.iType = typeId;
        req.lNextId = page <= 1 ? 0L : nextIds.getOrDefault(typeId, 0L);
        api().getMusicList(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    List<MusicStoreInfoData> list = toInfos(rsp.vMusic);
                    nextIds.put(typeId, rsp.lNextId);
                    int total = (page <= 1 ? 0 : totals.getOrDefault(typeId, 0)) + list.size();
                    totals.put(typeId, total);
                    // A next cursor of 0 means this page is the last one.
                    int totalPage = rsp.lNextId == 0 ? page : page + 1;
                    post(new MusicStoreInfoEvent(list, typeId, totalPage, total, page));
                }, e -> {
                    MLog.error(TAG, "requestMusicList", e);
                    post(new MusicListErrorEvent(String.valueOf(e.getMessage())));
                });
    }

    /** Searches the store; the answer to a key that is no longer searched is dropped. */
    public void searchMusic(String keyword, int page, int pageSize) {
        currentSearchKey = keyword;
        SearchMusicReq req = new SearchMusicReq();
        req.sKeyword = keyword;
        api().searchMusic(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (keyword.equals(currentSearchKey)) {
                        List<MusicStoreInfoData> list = toInfos(rsp.vMusic);
                        post(new SearchResultEvent(list, page, list.size(), page));
                    }
                }, e -> {
                    MLog.error(TAG, "searchMusic", e);
                    post(new SearchErrorEvent(String.valueOf(e.getMessage())));
                });
    }

    public void setCurrentSearchKey(String key) {
        currentSearchKey = key == null ? "" : key;
    }

    public void setInSearch(boolean inSearch) {
        this.inSearch = inSearch;
    }

    private List<MusicStoreInfoData> toInfos(List<Music> musics) {
        List<MusicStoreInfoData> list = new ArrayList<>();
        if (musics != null) {
            for (Music m : musics) {
                MusicStoreInfoData info = new MusicStoreInfoData();
                info.id = m.lId;
                info.name = m.sName;
                info.singer = m.sSinger;
                info.imgUrl = m.sPicUrl;
                info.musicUrl = m.sMusicUrl;
                info.musicDuration = m.iDuration;
                info.musicSize = m.iSize;
                info.beatConfigUrl = m.sSpectrum;
                info.position = list.size();
                refreshMusicInfo(info);
                list.add(info);
            }
        }
        return list;
    }

    // ---- the kept state of tracks ----

    /** Keeps the track's play and download state. */
    public void cacheMusicInfo(MusicStoreInfoData info) {
        if (info != null) {
            infos.put(info.id, info);
        }
    }

    /** Gives the track what is known of its download: a file already in the cache is ready. */
    public void refreshMusicInfo(MusicStoreInfoData info) {
        if (info == null || info.isLocalMusic == 1) {
            return;
        }
        File file = musicFile(info);
        if (file != null && file.isFile()) {
            info.musicPath = file.getPath();
            info.state = IMusicStoreClient.DownLoadState.FINISH;
            info.musicProgress = 100;
        }
    }

    public void updateMusicInfo(MusicStoreInfoData info) {
        cacheMusicInfo(info);
        refreshMusicInfo(info);
    }

    public void updateMusicInfoList(List<MusicStoreInfoData> list) {
        if (list != null) {
            for (MusicStoreInfoData info : list) {
                updateMusicInfo(info);
            }
        }
    }

    /** The track of that id with its download (a file already in the cache), or null when none is known. */
    public MusicStoreInfoData getMusicStoreInfo(long id) {
        MusicStoreInfoData info = infos.get(id);
        if (info == null) {
            File file = id <= 0 ? null : new File(getCacheDir(), id + ".mp3");
            if (file == null || !file.isFile()) {
                return null;
            }
            info = new MusicStoreInfoData();
            info.id = id;
            cacheMusicInfo(info);
        }
        refreshMusicInfo(info);
        return info;
    }

    /** The phone's music file of that id, once the phone's music was read; else null. */
    public MusicStoreInfoData getLocalMusicStoreInfo(long id) {
        if (localMusic != null) {
            for (MusicStoreInfoData info : localMusic) {
                if (info.id == id) {
                    return info;
                }
            }
        }
        return null;
    }

    public void setCurrentMusic(MusicStoreInfoData info) {
        currentMusic = info;
    }

    private File musicFile(MusicStoreInfoData info) {
        return info.id <= 0 ? null : new File(getCacheDir(), info.id + ".mp3");
    }

    /**
     * Fetches the track into the cache folder: MusicDataUpdateEvents tell its progress, then a
     * MusicDownloadEvent and a last MusicDataUpdateEvent tell it ended (FINISH or ERROR).
     */
    public void downloadMusic(MusicStoreInfoData info) {
        File file = musicFile(info);
        if (file == null || TextUtils.isEmpty(info.musicUrl)) {
            info.state = IMusicStoreClient.DownLoadState.ERROR;
            post(new MusicDataUpdateEvent(info));
            return;
        }
        info.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
        info.musicProgress = 0;
        info.musicPath = file.getPath();
        cacheMusicInfo(info);
        post(new MusicDataUpdateEvent(info));
        Observable.<Integer>create(emitter -> {
            File part = new File(file.getPath() + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(info.musicUrl).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("download failed: " + response.code());
                }
                long length = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            emitter.onNext((int) (done * 100 / length));
                        }
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new java.io.IOException("can't keep " + file);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    info.musicProgress = progress;
                    post(new MusicDataUpdateEvent(info));
                }, e -> {
                    MLog.error(TAG, "downloadMusic", e);
                    info.state = IMusicStoreClient.DownLoadState.ERROR;
                    post(new MusicDownloadEvent(info));
                    post(new MusicDataUpdateEvent(info));
                }, () -> {
                    refreshMusicInfo(info);
                    post(new MusicDownloadEvent(info));
                    post(new MusicDataUpdateEvent(info));
                });
    }

    // ---- favourites, the phone's music, the cached list ----

    /**
     * Asks the server for a page (1 first) of the logged-in user's favourites, the list of the store's favourites tab
     * (FAVORITE_TYPE): a MusicInfoListLoadedEvent, or a MusicInfoListErrorEvent. The pages read are kept as the
     * favourites.
     */
    public void requestFavoriteList(int page, int pageSize) {
        MusicListReq req = new MusicListReq();
        req.tId = new UserId();
        req.tId.lUid = AccountHelper.getUid();
        req.tId.sToken = AccountHelper.getWebToken();
        req.iType = FAVORITE_TYPE;
        req.lNextId = page <= 1 ? 0L : nextIds.getOrDefault(FAVORITE_TYPE, 0L);
        api().getMusicList(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    List<MusicStoreInfoData> list = toInfos(rsp.vMusic);
                    if (page <= 1) {
                        favorites.clear();
                    }
                    for (MusicStoreInfoData info : list) {
                        info.isCollected = 1;
                    }
                    favorites.addAll(list);
                    nextIds.put(FAVORITE_TYPE, rsp.lNextId);
                    int totalPage = rsp.lNextId == 0 ? page : page + 1;
                    post(new MusicInfoListLoadedEvent(list, totalPage, favorites.size(), page));
                }, e -> {
                    MLog.error(TAG, "requestFavoriteList", e);
                    post(new MusicInfoListErrorEvent(-1));
                });
    }

    public List<MusicStoreInfoData> getFavoriteList() {
        return favorites;
    }

    /** Adds the tracks to the favourites, each once. */
    public void batchAddToFavorite(List<MusicStoreInfoData> list) {
        if (list == null || list == favorites) {
            return;
        }
        for (MusicStoreInfoData info : list) {
            boolean known = false;
            for (MusicStoreInfoData f : favorites) {
                known |= f.id == info.id;
            }
            if (!known) {
                info.isCollected = 1;
                favorites.add(info);
            }
        }
    }

    /**
     * The music files of the phone lasting minDuration to maxDuration ms, read from the media
     * store once; the list is kept, so a removal from it lasts.
     */
    public List<MusicStoreInfoData> getLocalMusicList(long minDuration, long maxDuration) {
        if (localMusic == null) {
            localMusic = new ArrayList<>();
            Context context = BasicConfig.getInstance().getAppContext();
            String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
            try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.DURATION + ">=? AND " + MediaStore.Audio.Media.DURATION + "<=?",
                    new String[]{String.valueOf(minDuration), String.valueOf(maxDuration)}, null)) {
                while (c != null && c.moveToNext()) {
                    MusicStoreInfoData info = new MusicStoreInfoData();
                    info.id = c.getLong(0);
                    info.name = c.getString(1);
                    info.singer = c.getString(2);
                    info.musicPath = c.getString(3);
                    info.musicDuration = (int) c.getLong(4);
                    info.musicSize = (int) c.getLong(5);
                    info.isLocalMusic = 1;
                    info.state = IMusicStoreClient.DownLoadState.FINISH;
                    localMusic.add(info);
                }
            } catch (RuntimeException e) {
                MLog.error(TAG, "getLocalMusicList", e);
                List<MusicStoreInfoData> partial = localMusic;
                localMusic = null;
                return partial;
            }
        }
        return localMusic;
    }

    /** The track's length in ms, read from its file; 0 when it can't be read. */
    public int getMusicLength(String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            MLog.error(TAG, "getMusicLength " + path, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public List<MusicStoreInfoData> getCachedMusicList() {
        return cachedMusic;
    }

    public void setCachedMusicList(List<MusicStoreInfoData> list) {
        cachedMusic = list == null ? new ArrayList<>() : list;
    }

    // ---- playback ----

    public void setMusicStoreActive(boolean active) {
        musicStoreActive = active;
    }

    /** In the background the track pauses; back in front it goes on if it was playing. */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        if (player != null) {
            if (!foreground && player.isPlaying()) {
                player.pause();
            } else if (foreground && playing && prepared && !player.isPlaying()) {
                player.start();
            }
        }
    }

    /** Plays the track at path (a file or a URL) from its start, or pauses it when play is false. */
    public void playMusic(String path, boolean play) {
        if (!play) {
            if (TextUtils.isEmpty(path) || path.equals(playingPath)) {
                setPlaying(false);
            }
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        stopMusic();
        playingPath = path;
        playing = true;
        prepared = false;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(true);
            player.setVolume(leftVolume, rightVolume);
            player.setOnPreparedListener(mp -> {
                if (mp == player) {
                    prepared = true;
                    post(new MusicPrepareEvent(MusicPrepareEvent.PREPARED));
                }
                if (playing && foreground && mp == player) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            MLog.error(TAG, "playMusic " + path, e);
            stopMusic();
        }
    }

    /** Pauses (false) or goes on with (true) the track being played. */
    public void setPlaying(boolean play) {
        playing = play && playingPath != null;
        if (player != null) {
            try {
                if (playing) {
                    player.start();
                } else if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                MLog.error(TAG, "setPlaying", e);
            }
        }
    }

    public void seekTo(int positionMs) {
        if (player != null) {
            try {
                player.seekTo(positionMs);
            } catch (IllegalStateException e) {
                MLog.error(TAG, "seekTo", e);
            }
        }
    }

    /** The volume (0 to 1) of the track played. */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    /** The edit's music panel previews its tracks here; once one is taken (false) the preview stops. */
    public void setPreviewing(boolean previewing) {
        if (!previewing) {
            stopMusic();
        }
    }

    /** Leaving the edit's music panel (false) stops its track. */
    public void setEditMode(boolean editMode) {
        if (!editMode) {
            stopMusic();
        }
    }

    public void release() {
        stopMusic();
    }

    /** Stops the track being played. */
    public void stopMusic() {
        playing = false;
        playingPath = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Stops the track at path if it is the one being played. */
    public void stopMusic(String path) {
        if (path != null && path.equals(playingPath)) {
            stopMusic();
        }
    }

    /** Stops playback and forgets the play state of every track. */
    public void clearPlaying() {
        stopMusic();
        for (MusicStoreInfoData info : infos.values()) {
            info.playState = IMusicStoreClient.PlayState.NORMAL;
        }
    }
}
