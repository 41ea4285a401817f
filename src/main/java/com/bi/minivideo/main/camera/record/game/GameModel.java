/*
 * Loads the sticker and game list and splits it into two sets of categories and items, effect and
 * music magic, which callers read through the getters and find methods. loadGameData tries the
 * in-memory GameData first, then the local cache, then the network. The cache and remote stages
 * reparse every result they get, resolve each item's resources, and report the result to the
 * single OnGameDataBackListener with a source code, unless it matches cachedData group by group.
 * parseGameList, the copy step in resolveItemResources and both find methods share the object's
 * monitor, and the flat item lists are copy-on-write, so readers iterating them see a snapshot
 * while a reparse runs on another thread.
 */
package com.bi.minivideo.main.camera.record.game;

import com.bi.minivideo.main.camera.edit.repo.EffectRepository;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameTypeSelection;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bi.minivideo.i.EffectStorage;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GameModel {
    private static final String TAG = "GameModel";
    /**
     * Last GameData handed to the listener; once it is set, loadGameData answers from it and never
     * reaches the cache or network again.
     */
    private GameData cachedData;
    /**
     * Overwritten on each requestGameList call, so only the latest subscription is kept.
     */
    private Disposable gameListDisposable;
    private Disposable cacheDisposable;
    private GameModel.OnGameDataBackListener dataBackListener;
    /**
     * Flattened effect items in category order, rebuilt on every parse; because the list is
     * copy-on-write, a caller iterating it sees a snapshot while a reparse clears and refills it.
     */
    private final List<GameItem> effectItems = new CopyOnWriteArrayList<>();
    private final List<GameTypeSelection> effectCategories = new CopyOnWriteArrayList<>();
    /**
     * Group id to that group's items; cleared at the start of every parse, even when the new data
     * is empty.
     */
    private Map<Integer, List<GameItem>> effectItemsByCategory = new ConcurrentHashMap<>();

    private final List<GameItem> musicMagicItems = new CopyOnWriteArrayList<>();
    private List<GameTypeSelection> musicMagicCategories = new CopyOnWriteArrayList<>();
    private Map<Integer, List<GameItem>> musicMagicItemsByCategory = new ConcurrentHashMap<>();
    /**
     * Blocks overlapping network requests; cleared by success, by error, or by the 5 s timer,
     * whichever comes first.
     */
    private boolean loadingRemote = false;

    private FetchMaterialZipHelper zipHelper;

    public GameModel() {
        zipHelper = new FetchMaterialZipHelper();
    }

    /**
     * Cache and remote results arrive on the main thread; memory results arrive on the thread that
     * called loadGameData. In this class onError is only called with 3.
     */
    public interface OnGameDataBackListener {
        /**
         * 成功
         *
         * @param data 获取到的effect
         * @param from 1： 从内存获取  2： 从缓存获取  3： 从远端获取
         */
        void onDataBack(final GameData data, int from);

        void onError(int from);
    }

    public void setDataBackListener(OnGameDataBackListener dataBackListener) {
        this.dataBackListener = dataBackListener;
    }

    public void requestGameList(final GameDataResultListener resultListener) {
        MLog.info(TAG, "reqGameList================");
        // No observeOn is applied, so the result listener runs on whatever thread the repository
        // emits on.
        gameListDisposable = EffectRepository.getInstance().getGameListData2().subscribeOn(Schedulers.io()).subscribe(
                gameData -> notifySuccess(resultListener, gameData), throwable -> notifyError(resultListener, throwable));
    }

    private static void notifySuccess(GameDataResultListener resultListener, GameData gameData) throws Exception {
        MLog.info(TAG, "gameData:subscribe====");
        if (resultListener != null) {
            resultListener.onSuccess(gameData);
        }
    }

    /**
     * getMessage may be null, and that null is passed on to onError unchanged.
     */
    private static void notifyError(GameDataResultListener resultListener, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error(TAG, "gameData:" + throwable);
        if (resultListener != null) {
            resultListener.onError(throwable.getMessage());
        }
    }

    public void fetchMaterial(GameItem gameItem, final FetchMaterialZipHelper.OnDataProcessListener dataProcessListener) {
        zipHelper.fetchGameMaterial(gameItem, dataProcessListener);
    }

    /**
     * Only when cachedData is null does this fall through to the cache, which in turn falls back
     * to the network.
     */
    public void loadGameData() {
        if (loadFromMemory()) {
            return;
        }

        loadFromCache();
    }

    private boolean loadFromMemory() {
        boolean isLoadFromMemory = false;
        // Returns true whenever cachedData exists, even with no listener set, so loadGameData
        // stops here.
        if (cachedData != null) {
            isLoadFromMemory = true;

            MLog.debug(TAG, "loadFromMemory:" + cachedData);

            if (dataBackListener != null) {
                dataBackListener.onDataBack(cachedData, 1);
            }
        }

        return isLoadFromMemory;
    }

    public boolean hasData() {
        return cachedData != null;
    }

    private void loadFromCache() {
        tv.athena.klog.api.KLog.i(TAG, "loadFromCache");
        try {
            // Index 5 of the stack trace is logged as the caller; a shorter trace throws, and the
            // exception is caught so logging never stops the load.
            tv.athena.klog.api.KLog.i(TAG, "loadFromCache===" + Thread.currentThread().getStackTrace()[5].getClassName() + "   " + Thread.currentThread().getStackTrace()[5].getMethodName());
        } catch (Exception e1) {
            e1.printStackTrace();
            tv.athena.klog.api.KLog.d(TAG, "print getstackTrace fail");
        }
        // doOnNext comes before observeOn, so parsing and resource resolution happen on the
        // upstream thread and only the consumer below runs on the main thread. The cache result is
        // parsed even when it later turns out to match cachedData.
        cacheDisposable = GameListPreloader.loadGameListFromCache().doOnNext(gameData -> onCacheData(gameData)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameData>() {
                    @Override
                    public void accept(GameData gameData) throws Exception {
                        // No cache data, or a failed read in the error consumer below, falls back
                        // to the network.
                        if (gameData == null) {
                            loadFromRemote();
                        } else {

                            // Identical data leaves cachedData unchanged and the listener
                            // uncalled, though onCacheData has already rebuilt the lists.
                            if (cachedData != null && gameData != null && isSameGameData(cachedData, gameData)) {
                                tv.athena.klog.api.KLog.i(TAG, "loadFromCache: and same request and reture");
                                return;
                            }

                            cachedData = gameData;

                            MLog.debug(TAG, "loadFromCache:" + cachedData);

                            if (dataBackListener != null) {
                                dataBackListener.onDataBack(cachedData, 2);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadFromRemote();
                    }
                });
    }

    private void onCacheData(GameData gameData) throws Exception {
        // The lists must be rebuilt before their items can be resolved; the remote success path
        // uses the same order.
        parseGameList(gameData);
        resolveItemResources(effectItems);
        resolveItemResources(musicMagicItems);
    }

    /**
     * Compares the group count, each group's id and emoticon count, and each emoticon's id, name,
     * thumb and operation type.
     */
    private boolean isSameGameData(GameData cachedData, GameData gameData) {
        // Comparison is positional, so the same groups in a different order count as different:
        // groups [7, 9] against [9, 7] fail at index 0.
        if (cachedData.data.size() == gameData.data.size()) {
            for (int index = 0; index < cachedData.data.size(); index++) {
                if (cachedData.data.get(index).id != gameData.data.get(index).id
                        || cachedData.data.get(index).emoticons.size() != gameData.data.get(index).emoticons.size()) {
                    return false;
                }
                for (int i = 0; i < cachedData.data.get(index).emoticons.size(); i++) {
                    if (!isSameBean(cachedData.data.get(index).emoticons.get(i), gameData.data.get(index).emoticons.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    private static boolean isSameBean(GameBean a, GameBean b) {
        // TextUtils.equals treats two nulls as equal, so a field that is null on both sides
        // matches.
        return a.id == b.id && TextUtils.equals(a.name, b.name) && TextUtils.equals(a.thumb, b.thumb)
                && TextUtils.equals(a.operationType, b.operationType);
    }

    private void loadFromRemote() {
        MLog.info(TAG, "loadFromRemote");
        // A call made while a request is in flight is dropped; the listener is still told when the
        // first request finishes.
        if (loadingRemote) {
            MLog.info(TAG, "is loading loadFromRemote and return ");
            return;
        }
        loadingRemote = true;
        // The timer clears the flag after 5 s even if the request is still running, so a later
        // call can then start a second request.
        scheduleLoadTimeout();
        requestGameList(new GameDataResultListener() {
            @Override
            public void onSuccess(final GameData gameData) {
                loadingRemote = false;
                MLog.info(TAG, "reqGameList onSuccess");

                // Cached before parsing and before the sameness check, so the cache is refreshed
                // even when nothing is reported.
                GameListPreloader.cacheGameData(gameData);

                parseGameList(gameData);
                resolveItemResources(effectItems);
                resolveItemResources(musicMagicItems);

                // Runs after parsing, so the lists are rebuilt even when the data matches and no
                // callback follows.
                if (cachedData != null && gameData != null && isSameGameData(cachedData, gameData)) {
                    tv.athena.klog.api.KLog.i(TAG, "loadFromRemote: and same request reture");
                    return;
                }


                cachedData = gameData;
                // cachedData is assigned on the current thread; only the listener call is posted
                // to the main thread, and dispatchDataBack reads the field, not the local result.
                YYTaskExecutor.postToMainThread(() -> dispatchDataBack());
            }

            private void dispatchDataBack() {
                if (dataBackListener != null) {
                    dataBackListener.onDataBack(cachedData, 3);
                }
            }

            @Override
            public void onError(String message) {
                // Errors leave cachedData and the lists unchanged, so earlier data stays readable.
                loadingRemote = false;
                MLog.error(TAG, "gameData:" + message);
                YYTaskExecutor.postToMainThread(() -> dispatchError());
            }

            private void dispatchError() {
                if (dataBackListener != null) {
                    dataBackListener.onError(3);
                }
            }
        });
    }

    private void scheduleLoadTimeout() {
        Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .subscribe(aLong -> onLoadTimeout(aLong), throwable -> onLoadTimeoutError(throwable));
    }

    /**
     * The tick value is unused; any tick just resets the flag.
     */
    private void onLoadTimeout(Long aLong) throws Exception {
        loadingRemote = false;
        tv.athena.klog.api.KLog.i(TAG, "clean data signal");
    }

    private void onLoadTimeoutError(Throwable throwable) throws Exception {
        loadingRemote = false;
    }

    public interface GameDataResultListener {
        void onSuccess(GameData gameData);

        void onError(String errorMessage);
    }

    /**
     * 解析表情分组数据
     */
    private synchronized void parseGameList(GameData gameData) {
        tv.athena.klog.api.KLog.i(TAG, "ParseGameList: " + Thread.currentThread());

        // Debug mode needs the switch pref on, an effect type other than 4, and a non-empty debug
        // folder under the effect storage path.
        boolean open = CommonPref.instance().getBoolean("conf_key_switch", false);
        String disk_sticker_path = EffectStorage.getBasePath() + File.separator + "debug";
        File disk_sticker_file = new File(disk_sticker_path);
        int tab_index = CommonPref.instance().getInt("conf_key_effect_type", 0);
        boolean testMode = open && tab_index != 4 && disk_sticker_file.exists() && disk_sticker_file.listFiles().length != 0;
        if (testMode) {
            GameBean gameBean = new GameBean();
            gameBean.id = -100;
            // Effect types 0 to 3 each map to their own operationType: 0 to "1", 1 to "2", 2 to
            // "3", 3 to "5".
            if (tab_index == 0) {
                gameBean.operationType = "1";
                gameBean.name = "（有声表情）";
            } else if (tab_index == 1) {
                gameBean.operationType = "2";
                gameBean.name = "（变声表情）";
            } else if (tab_index == 2) {
                gameBean.operationType = "3";
                gameBean.name = "（普通表情）";
            } else if (tab_index == 3) {
                gameBean.operationType = "5";
                gameBean.name = "（游戏表情）";
            }
            gameBean.name += "本地调试";
            gameBean.thumb = "file:///android_asset/of_debug_local_effect.png";
            // The debug entry, id -100, is inserted at the front of the first group of the passed
            // GameData itself, so it is also part of what later becomes cachedData.
            gameData.data.get(0).emoticons.add(0, gameBean);
        }

        // The maps are cleared unconditionally, but the categories below are cleared only when the
        // new data has groups. With empty data the old categories remain but find no items, so
        // both flat lists end up empty.
        if (!FP.empty(musicMagicItemsByCategory)) {
            musicMagicItemsByCategory.clear();
        }
        if (!FP.empty(effectItemsByCategory)) {
            effectItemsByCategory.clear();
        }

        if (gameData != null && !FP.empty(gameData.data)) {
            List<GameData.DataBean> typesList = gameData.data;

            if (!FP.empty(effectCategories)) {
                effectCategories.clear();
            }
            if (!FP.empty(musicMagicCategories)) {
                musicMagicCategories.clear();
            }
            // First pass: only EFFECT and MUSIC_MAGIC groups become categories; groups of other
            // types or without an extend object are dropped.
            for (GameData.DataBean lableSelectionNew : typesList) {
                if (lableSelectionNew.getExtendObj() == null) {
                    continue;
                }
                GameTypeSelection gameTypeSelection = new GameTypeSelection();
                gameTypeSelection.setGroupId(lableSelectionNew.id);
                gameTypeSelection.setGroupData(lableSelectionNew);
                gameTypeSelection.setExpressionType(lableSelectionNew.getExtendObj().type);

                if (lableSelectionNew.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {//添加到普通表情的sticker
                    effectCategories.add(gameTypeSelection);
                } else if (lableSelectionNew.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {//添加到音乐魔法
                    musicMagicCategories.add(gameTypeSelection);
                }
            }

            // The second pass builds items for every group that has emoticons and an extend
            // object. Only EFFECT and MUSIC_MAGIC lists are stored; lists of other types are
            // discarded.
            for (GameData.DataBean lableSelectionNew : typesList) {
                List<GameBean> dataEffFlatList = lableSelectionNew.emoticons;

                if (FP.empty(dataEffFlatList) || lableSelectionNew.getExtendObj() == null) {
                    continue;
                }

                List<GameItem> list = new ArrayList<>();

                for (int index = 0; index < dataEffFlatList.size(); index++) {
                    GameItem gameItem = new GameItem();
                    gameItem.type = lableSelectionNew.getExtendObj().type;
                    GameBean gameBean = dataEffFlatList.get(index);
                    // Beans not supported on this device are skipped before they get a position.
                    if (!GameBean.isDeviceSupport(gameBean.getExpandJsonObj())) {
                        MLog.debug(TAG, "GameBean=%s isDeviceSupport = false", gameBean);
                        continue;
                    }

                    gameItem.categoryID = lableSelectionNew.id;
                    GroupExpandJson groupExpandJson = lableSelectionNew.getExtendObj();
                    if (groupExpandJson != null) {
                        gameItem.setIsRecommend(groupExpandJson.recommend == 1);
                    } else {
                        gameItem.setIsRecommend(false);
                    }
                    gameItem.setGameBean(gameBean);
                    gameItem.id = gameBean.id;
                    gameItem.isSelected = false;
                    gameItem.itemType = 1;
                    gameItem.downloadState = 0;
                    // position is the index among kept items, so skipped beans leave no gaps:
                    // beans A (unsupported), B, C give B position 0 and C position 1.
                    gameItem.position = list.size();
                    list.add(gameItem);
                }

                if (lableSelectionNew.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                    // Stored even when empty; the flattening step below skips empty lists.
                    effectItemsByCategory.put(lableSelectionNew.id, list);
                } else if (lableSelectionNew.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                    // Each non-empty music magic group gets a placeholder at index 0 (id -999,
                    // itemType 0, already marked done), and every position is renumbered: B and C
                    // at 0 and 1 become placeholder 0, B 1, C 2. An empty group gets no
                    // placeholder.
                    if (list.size() > 0) {//塞入最上面一条空文案+无selected item
                        GameBean difaults = new GameBean();
                        difaults.name = "";
                        difaults.id = -999;
                        GameItem diff = new GameItem();
                        diff.setGameBean(difaults);
                        diff.id = -999;
                        diff.categoryID = lableSelectionNew.id;
                        diff.type = GroupExpandJson.ExpressionType.MUSIC_MAGIC;
                        diff.itemType = 0;
                        diff.downloadState = 2;//设为完成即可显示空文案
                        diff.type = lableSelectionNew.getExtendObj().type;
                        diff.progeress = 1;
                        list.add(0, diff);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).position = i;
                        }
                    }

                    musicMagicItemsByCategory.put(lableSelectionNew.id, list);
                }
            }
        }

        // The flat lists follow category order from the first pass, not map order.
        effectItems.clear();
        for (GameTypeSelection gameTypeSelection : effectCategories) {
            List<GameItem> items = effectItemsByCategory.get(gameTypeSelection.getGroupId());
            if (items != null && !items.isEmpty()) {
                effectItems.addAll(items);
            }
        }

        musicMagicItems.clear();
        for (GameTypeSelection gameTypeSelection : musicMagicCategories) {
            List<GameItem> items = musicMagicItemsByCategory.get(gameTypeSelection.getGroupId());
            if (items != null && !items.isEmpty()) {
                musicMagicItems.addAll(items);
            }
        }

        tv.athena.klog.api.KLog.i(TAG, "Parse GameList end: " + effectItems.size() + " " + musicMagicItems.size());
    }

    private void resolveItemResources(List<GameItem> itemList) {
        // Only the copy is taken under the monitor and each item is resolved outside it, so a
        // concurrent parse may replace the lists while these items are still being updated.
        List<GameItem> itemListCopy = new ArrayList<>(itemList.size());
        synchronized (this) {
            itemListCopy.addAll(itemList);
        }

        for (GameItem gameItem : itemListCopy) {
            // Any negative id counts as local: both the -100 debug entry and the -999 music magic
            // placeholders are marked downloaded, with the debug folder as their unzip path.
            if (gameItem.id < 0) {// 本地调试
                gameItem.downloadState = 2;//已下载状态
                gameItem.unzipPath = EffectStorage.getBasePath() + File.separator + "debug";
            } else {
                GameListPreloader.prepareGameItem(gameItem, gameItem.mGame);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later reparses; any other type gets a
     * fresh empty list.
     */
    public List<GameItem> getItems(GroupExpandJson.ExpressionType exptype) {
        if (exptype == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItems;
        } else if (exptype == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicItems;
        }

        return new ArrayList<>();
    }

    public List<GameTypeSelection> getCategories(GroupExpandJson.ExpressionType exptype) {
        if (exptype == GroupExpandJson.ExpressionType.EFFECT) {
            return effectCategories;
        } else if (exptype == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicCategories;
        }

        return new ArrayList<>();
    }

    /**
     * Returns null for an unknown category when the map has entries, but an empty list when the
     * map is empty or the type is neither of the two.
     */
    public List<GameItem> getItemsByCategory(GroupExpandJson.ExpressionType exptype, int categoryId) {
        if (exptype == GroupExpandJson.ExpressionType.EFFECT) {
            if (!FP.empty(effectItemsByCategory)) {
                return effectItemsByCategory.get(categoryId);
            }
        } else if (exptype == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            if (!FP.empty(musicMagicItemsByCategory)) {
                return musicMagicItemsByCategory.get(categoryId);
            }
        }

        return new ArrayList<>();
    }

    public Map<Integer, List<GameItem>> getItemsMap(GroupExpandJson.ExpressionType exptype) {
        if (exptype == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItemsByCategory;
        } else if (exptype == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicItemsByCategory;
        }

        return new ConcurrentHashMap<>();
    }

    /**
     * Searches effect items before music magic items and returns the first id match. Because the
     * -999 placeholder appears in every non-empty music magic group, findItem narrows the search
     * by category.
     */
    public synchronized GameItem findItemById(int stickerId) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == stickerId) {
                    return item;
                }
            }
        }

        if (!FP.empty(musicMagicItems)) {
            for (GameItem item : musicMagicItems) {
                if (item.id == stickerId) {
                    return item;
                }
            }
        }

        return null;
    }

    public synchronized GameItem findItem(int stickerId, int categoryId) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == stickerId && item.categoryID == categoryId) {
                    return item;
                }
            }
        }

        if (!FP.empty(musicMagicItems)) {
            for (GameItem item : musicMagicItems) {
                if (item.id == stickerId && item.categoryID == categoryId) {
                    return item;
                }
            }
        }

        return null;
    }
}
