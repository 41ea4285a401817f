package com.duowan.minivideo.main.camera.record.game.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The beat configs of music tracks (beat points and PCM strength, a JSON file with "beatList" and
 * "pcmList"): loaded from a track's beat file and kept by music id.
 */
public class BeatConfigApi {
    private static final BeatConfigApi INSTANCE = new BeatConfigApi();
    private final Map<Long, MusicBeatConfig> configs = new ConcurrentHashMap<>();

    public static BeatConfigApi getInstance() {
        return INSTANCE;
    }

    /** The config already loaded for the track, or null. */
    public MusicBeatConfig getBeatConfig(long musicId) {
        return configs.get(musicId);
    }

    /** The track's config: the one loaded before, else read from its beat file (on the main thread). */
    public Observable<MusicBeatConfig> getMusicBeatConfig(long musicId, String beatFilePath) {
        MusicBeatConfig loaded = configs.get(musicId);
        if (loaded != null) {
            return Observable.just(loaded);
        }
        return Observable.fromCallable(() -> load(musicId, beatFilePath))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private MusicBeatConfig load(long musicId, String beatFilePath) throws Exception {
        if (beatFilePath == null || !new File(beatFilePath).isFile()) {
            throw new FileNotFoundException("no beat file: " + beatFilePath);
        }
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(new String(Files.readAllBytes(new File(beatFilePath).toPath()), StandardCharsets.UTF_8), JsonObject.class);
        List<BeatInfo> beats = gson.fromJson(json.get("beatList"), new TypeToken<List<BeatInfo>>() { }.getType());
        List<PcmInfo> pcms = gson.fromJson(json.get("pcmList"), new TypeToken<List<PcmInfo>>() { }.getType());
        MusicBeatConfig config = new MusicBeatConfig(beats, pcms);
        configs.put(musicId, config);
        return config;
    }
}
