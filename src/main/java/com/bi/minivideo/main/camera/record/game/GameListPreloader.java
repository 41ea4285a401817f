/*
 * Fetches the game list through GameModel; on a zero result code it writes the data as UTF-8 JSON
 * to the file GameDataUtils names, on an io-scheduler thread, and preloads images for the first
 * category's emoticons. loadGameListFromCache reads that same file back into a GameData.
 * findGameItem scans a loaded GameData for a device-supported game with a given id and builds a
 * GameItem for it. prepareGameItem then sets the item's zip path and download state, either when
 * the unzip directory already passes its file-count check or after unzipping a zip whose MD5
 * equals the game's md5.
 */
package com.bi.minivideo.main.camera.record.game;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class GameListPreloader {

    /**
     * Results arrive only through the listener and nothing is returned. An error is only logged,
     * and a nonzero code skips both caching and icon preloading.
     */
    public static void preLoadGameList() {
        new GameModel().requestGameList(new GameModel.GameDataResultListener() {
            @Override
            public void onSuccess(GameData data) {
                MLog.info("GameListDataPreLoadHelper", "preLoadGameList onSuccess");
                if (data.code == 0) {
                    //开始缓存游戏列表数据
                    cacheGameData(data);
                    // cacheGameData only schedules its write on a background thread, so icon
                    // preloading starts without waiting for the file.
                    preloadEmoticonIcons(data);
                }
            }

            @Override
            public void onError(String reason) {
                MLog.error("GameListDataPreLoadHelper", "preLoadGameList onError:" + reason);
            }
        });
    }

    /**
     * Only the first DataBean's emoticons are preloaded. For each non-null bean, recommendPic is
     * preferred and thumb is used only when recommendPic is empty, so at most one URL is requested
     * per bean.
     */
    private static void preloadEmoticonIcons(GameData data) {
        if (data == null) return;
        if (FP.empty(data.data)) return;
        List<GameBean> dataList = data.data.get(0).emoticons;
        if (FP.empty(dataList)) return;

        for (int i = 0; i < dataList.size(); i++) {
            GameBean gameBean = dataList.get(i);
            if (gameBean != null) {
                if (!FP.empty(gameBean.recommendPic)) {
                    ImageLoader2.preloadUrl(gameBean.recommendPic);
                } else if (!FP.empty(gameBean.thumb)) {
                    ImageLoader2.preloadUrl(gameBean.thumb);
                }
            }
        }
    }

    /**
     * The mapped String is the written path, or an empty string when the parent directory is
     * missing. Both the success and error consumers have empty bodies, so the caller never learns
     * the outcome.
     */
    public static void cacheGameData(GameData data) {
        Flowable.just(data).subscribeOn(Schedulers.io()).map(new Function<GameData, String>() {
            @Override
            public String apply(GameData gameData) throws Exception {
                String gameListFile = GameDataUtils.getGameListFile();
                File cacheFile = new File(gameListFile);
                // 先删除旧的，再重新写入。
                if (cacheFile.exists()) {
                    // After deletion, the FileOutputStream below creates the file again. The
                    // parent-directory check therefore runs only when no cache file existed yet.
                    cacheFile.delete();
                } else {
                    File parentFile = cacheFile.getParentFile();
                    if (!parentFile.exists()) { // 如果父目录不存在
                        // 可能没有权限访问
                        MLog.info("GameListDataPreLoadHelper", "cache file parent dir not exists, no premission!");
                        // Returning an empty string skips writing. The empty string still reaches
                        // onCacheSaved rather than onCacheError.
                        return "";
                    }
                    cacheFile.createNewFile();
                }
                DataOutputStream fos = null;
                try {
                    fos = new DataOutputStream(new FileOutputStream(cacheFile));
                    byte[] gameListBytes = GsonUtil.toJson(data).getBytes("utf-8");
                    fos.write(gameListBytes);
                    fos.flush();
                } catch (FileNotFoundException exp) {
                    MLog.error("GameListDataPreLoadHelper", "cacheData = " + exp);
                } catch (Throwable exp) {
                    MLog.error("GameListDataPreLoadHelper", "cacheData = " + exp);
                } finally {
                    if (null != fos) {
                        // An IOException thrown by close escapes apply, so RxJava routes it to
                        // onCacheError.
                        fos.close();
                    }
                }
                return gameListFile;
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                onCacheSaved(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onCacheError(throwable);
            }
        });
    }

    /**
     * getGameListFile() is evaluated at call time because Observable.just takes a ready value,
     * while the read and parse run on Schedulers.io() once subscribed. If parseGameDataFromFile
     * returns null, for example for a missing file, RxJava 2's map rejects the null and the
     * subscriber gets an error instead of an item.
     */
    public static Observable<GameData> loadGameListFromCache() {
        return Observable.just(GameDataUtils.getGameListFile())
                .subscribeOn(Schedulers.io()).map(new Function<String, GameData>() {
                    @Override
                    public GameData apply(String s) throws Exception {
                        return parseGameDataFromFile(s);
                    }
                });
    }

    private static void onCacheSaved(String fileName) throws Exception {

    }

    private static void onCacheError(Throwable exp) throws Exception {

    }

    /**
     * Lines are joined without their terminators because readLine strips them. Returns null when
     * the file cannot be opened or read, since the IOException is caught and printed.
     */
    private static GameData parseGameDataFromFile(String filePath) {
        File dataFile = new File(filePath);
        GameData gameData = null;
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            gameData = GsonUtil.fromJson(buffer.toString(), GameData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.safeClose(reader);
        }
        return gameData;
    }

    /**
     * Returns early, leaving zipPath and downloadState untouched, when no zip exists for game.md5.
     * Hashing the whole zip is done only when the unzip check fails. In that case, an MD5 mismatch
     * returns with zipPath set but the state unchanged.
     */
    public static void prepareGameItem(GameItem gameItem, GameBean game) {
        String zipPath = GameDataUtils.getZipPath(game.md5);
        if (!FileUtil.isFileExist(zipPath)) {
            return;
        }
        // unzipGameFile reads the zip from the item
        gameItem.zipPath = zipPath;
        if (!isGameUnzipped(gameItem, game)) {
            String zipMD5 = MD5Utils.fileMd5(new File(zipPath));
            if (!zipMD5.equals(game.md5)) {
                MLog.info("GameListDataPreLoadHelper", "Game %s had downloaded ", game.md5);
                return;
            }
            FetchMaterialZipHelper.unzipGameFile(gameItem);
        }

        MLog.info("GameListDataPreLoadHelper", "Game %s had downloaded ", game.md5);
        // This line is reached both when the directory was already unzipped and after
        // unzipGameFile. The unzip result is not checked here.
        gameItem.downloadState = 2;
    }

    /**
     * Counts as unzipped only when the unzip directory exists, the recorded check count is
     * positive, the actual file count is positive, and the two counts are equal. For example,
     * recorded 12 with 11 found returns false, so the caller verifies the MD5 and unzips again.
     * gameItem must already hold its GameBean, because the counts are read through getGameBean().
     */
    private static boolean isGameUnzipped(GameItem gameItem, GameBean game) {
        // 校验逻辑，补充
        if (!GameDataUtils.isGameFileExist(game.md5)) {
            MLog.info("GameListDataPreLoadHelper", "isUnzipDir not Exists:" + game.md5);
            return false;
        }
        int fileCount = GameDataUtils.readCheckFileCount(gameItem.getGameBean().md5);
        if (fileCount <= 0) {
            MLog.info("GameListDataPreLoadHelper", "getCheckFileCount md5:" + game.md5 + " fileCount:" + fileCount);
            return false;
        }
        int realCount = GameDataUtils.countFiles(GameDataUtils.getUnzipDir(gameItem.getGameBean().md5));
        if (realCount <= 0) {
            MLog.info("GameListDataPreLoadHelper", "getFileCount md5:" + game.md5 + " realCount:" + realCount);
            return false;
        }
        if (fileCount != realCount) {
            MLog.info("GameListDataPreLoadHelper", "Game %s fileCount != realCount fileCount: %s realCount: %s",
                    game.md5, fileCount, realCount);
            return false;
        }
        return true;
    }

    /**
     * Returns null for null data, an empty category list, or no match. Categories are searched in
     * order and the first device-supported bean with the id wins. A bean that fails
     * isDeviceSupport is skipped even when its id matches.
     */
    public static GameItem findGameItem(int id, GameData gameData) {
        if (gameData == null) {
            return null;
        }
        if (FP.empty(gameData.data)) return null;
        List<GameData.DataBean> dataList = gameData.data;
        for (GameData.DataBean dataBean : dataList) {
            List<GameBean> gameBeans = dataBean.emoticons;
            if (FP.empty(gameBeans)) {
                continue;
            }
            for (int index = 0; index < gameBeans.size(); index++) {
                GameBean gameBean = gameBeans.get(index);
                if (!GameBean.isDeviceSupport(gameBean.getExpandJsonObj())) {
                    MLog.debug("GameListDataPreLoadHelper", "GameBean=%s isDeviceSupport = false", gameBean);
                    continue;
                }
                if (gameBean.id == id) {
                    GameItem gameItem = new GameItem();
                    gameItem.categoryID = dataBean.id;
                    GroupExpandJson groupExpandJson = dataBean.getExtendObj();
                    if (groupExpandJson != null) {
                        gameItem.type = groupExpandJson.type;
                        // Recommended is true only when the group's recommend equals 1. When there
                        // is no group JSON, type keeps its default.
                        gameItem.setIsRecommend(1 == groupExpandJson.recommend);
                    } else {
                        gameItem.setIsRecommend(false);
                    }
                    // The bean must be set before prepareGameItem, because isGameUnzipped reads
                    // the md5 through getGameBean().
                    gameItem.setGameBean(gameBean);
                    gameItem.id = gameBean.id;
                    gameItem.isSelected = false;
                    gameItem.itemType = 1;
                    gameItem.downloadState = 0;
                    prepareGameItem(gameItem, gameBean);
                    return gameItem;
                }
            }
        }
        return null;
    }
}
