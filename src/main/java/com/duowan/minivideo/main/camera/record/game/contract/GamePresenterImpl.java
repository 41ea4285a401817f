/*
 * Loads the server's game list into tabs (gameTypes) and per-tab games (gameItems), marking as
 * selected the game that matches the current expression. A tap, or selectGame by id, either uses
 * an already-downloaded package at once or downloads it through ExpressionController. After a
 * download, the game is used only when FaceStickerDecompressedEvent arrives for that same
 * expression. Every cell change goes to the view as onItemUpdated(position, type). attachView must
 * come before any events can be heard, and detachView drops both the view and all subscriptions.
 */
package com.duowan.minivideo.main.camera.record.game.contract;

import android.util.SparseArray;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.PluginBus;
import com.duowan.minivideo.data.http.TopicEmotionRepository;
import com.duowan.minivideo.main.camera.record.game.data.GameBean;
import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.GameTypeData;
import com.duowan.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.duowan.minivideo.main.camera.record.game.event.SelectUpdateEvent;
import com.duowan.minivideo.main.camera.record.setting.RecordSettings;
import com.duowan.minivideo.main.event.ExpressionCancelEvent;
import com.duowan.minivideo.main.event.FaceStickerDecompressedEvent;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionDownloadCallback;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The game panel's presenter: the server's game list (its groups are the tabs), the download and
 * unpacking of a tapped game's package (through ExpressionController, into the sticker folder),
 * which then is the expression in use on the recording.
 */
public class GamePresenterImpl implements GamePresenter {
    private static final String TAG = "GamePresenterImpl";
    private GameView view;
    /**
     * Stays null until the first list arrives; selectGame uses that null to know it must queue the
     * id.
     */
    private List<GameTypeData> gameTypes;
    /**
     * Keyed by the group id, which is also each GameItem's type.
     */
    private final SparseArray<List<GameItem>> gameItems = new SparseArray<>();
    private GameItem selectedItem;
    /**
     * Compared by identity in onDecompressed, so only the latest tapped game's unpacking counts.
     */
    private ExpressionInfo selectedExpression;
    /**
     * Holds an id asked for before the list loaded; -1 means none is waiting.
     */
    private int pendingGameId = -1;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Looked up on every call rather than held in a field.
     */
    private static ExpressionController expressions() {
        return ServiceLocator.getService(ExpressionController.class);
    }

    @Override
    public void attachView(GameView view) {
        this.view = view;
        disposables.add(PluginBus.INSTANCE.get().observe(FaceStickerDecompressedEvent.class, false)
                .subscribe(this::onDecompressed, e -> MLog.error(TAG, "decompressed", e)));
    }

    @Override
    public void detachView() {
        view = null;
        // clear() disposes every subscription, including a list load still in flight, while
        // keeping the container usable for a later attachView.
        disposables.clear();
    }

    @Override
    public void loadGameList() {
        // Fetched on an io thread; onGameList and the error handler run on the main thread.
        disposables.add(TopicEmotionRepository.instance().getGameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGameList, e -> {
                    MLog.error(TAG, "loadGameList", e);
                    if (view != null) {
                        // String.valueOf turns a null message into the text "null" rather than
                        // passing null.
                        view.onError(String.valueOf(e.getMessage()));
                    }
                }));
    }

    private void onGameList(GameData data) {
        // Rebuilt on each load, so a second load replaces every earlier tab and game.
        gameTypes = new ArrayList<>();
        gameItems.clear();
        // Read once per load and used to mark the game already in use.
        ExpressionInfo current = expressions().getCurrentExpression();
        if (data.data != null) {
            for (GameData.DataBean group : data.data) {
                gameTypes.add(new GameTypeData(group.id, group.name));
                GroupExpandJson groupExtra = group.getExtendObj();
                List<GameItem> items = new ArrayList<>();
                if (group.emoticons != null) {
                    for (GameBean bean : group.emoticons) {
                        // Unsupported games are left out before a position is given. For example,
                        // with beans A (unsupported), B and C, B gets position 0 and C gets
                        // position 1.
                        if (!GameBean.isDeviceSupport(bean.getExpandJsonObj())) {
                            continue;
                        }
                        GameItem item = new GameItem();
                        item.id = bean.id;
                        item.type = group.id;
                        item.position = items.size();
                        item.itemType = GameItem.ITEM_TYPE_NORMAL;
                        item.setGameBean(bean);
                        item.setIsRecommend(groupExtra != null && groupExtra.recommend == GroupExpandJson.RECOMMEND);
                        ExpressionInfo info = expressions().toGameExpression(bean, group.id);
                        item.unzipPath = info.filePath;
                        item.downloadState = info.downloadState == ExpressionInfo.STICKER_STATE_DOWNLOADED
                                ? GameItem.DOWNLOAD_STATE_FINISH : GameItem.DOWNLOAD_STATE_NONE;
                        // Selected only when both the image id and the type match the current
                        // expression.
                        item.isSelected = current != null && info.mImgId.equals(current.mImgId)
                                && info.mType.equals(current.mType);
                        if (item.isSelected) {
                            selectedItem = item;
                        }
                        items.add(item);
                    }
                }
                gameItems.put(group.id, items);
            }
        }
        if (view != null) {
            view.onGameListLoaded(data);
        }
        // Only a positive id is replayed. The field is reset before selectGame so that the replay
        // cannot queue the id again.
        if (pendingGameId > 0) {
            int id = pendingGameId;
            pendingGameId = -1;
            selectGame(id);
        }
    }

    @Override
    public List<GameTypeData> getGameTypes() {
        return gameTypes;
    }

    @Override
    public SparseArray<List<GameItem>> getGameItems() {
        return gameItems;
    }

    @Override
    public int findItemPosition(int typeId, int itemId) {
        List<GameItem> items = gameItems.get(typeId);
        if (items != null) {
            for (GameItem item : items) {
                if (item.id == itemId) {
                    return item.position;
                }
            }
        }
        return -1;
    }

    @Override
    public void selectGame(int id) {
        if (gameTypes == null) {
            // A later call before the load overwrites this, so only the last id is kept.
            pendingGameId = id;
            return;
        }
        // Searches every type in the SparseArray's key order, and the first game with the id wins.
        for (int i = 0; i < gameItems.size(); i++) {
            for (GameItem item : gameItems.valueAt(i)) {
                if (item.id == id) {
                    if (view != null) {
                        view.switchToGame(item.position, item.type);
                    }
                    onItemClick(item.position, item);
                    return;
                }
            }
        }
        if (view != null) {
            view.onGameNotFound();
        }
    }

    @Override
    public void onItemClick(int position, GameItem item) {
        // A game without a bean has nothing to download or use, so the tap is ignored.
        if (item.getGameBean() == null) {
            return;
        }
        // Unselects and redraws the previous game; tapping the same game again skips this step.
        if (selectedItem != null && selectedItem != item) {
            selectedItem.isSelected = false;
            notifyItem(selectedItem);
        }
        selectedItem = item;
        item.isSelected = true;
        ExpressionInfo info = expressions().toGameExpression(item.getGameBean(), item.type);
        selectedExpression = info;
        expressions().setSelectedExpression(info);
        expressions().setClickPosition(position, String.valueOf(item.type));
        // A package already on disk becomes the current expression and is used right away, with no
        // download.
        if (info.downloadState == ExpressionInfo.STICKER_STATE_DOWNLOADED) {
            expressions().setCurrentExpression(info);
            useGame(item);
            if (view != null) {
                view.onResourceExisted();
            }
            return;
        }
        // Otherwise the cell shows a download starting from 0%.
        item.downloadState = GameItem.DOWNLOAD_STATE_DOWNLOADING;
        item.progeress = 0;
        notifyItem(item);
        expressions().download(info, new ExpressionDownloadCallback() {
            @Override
            public void onResponse(Object response) {
                // Success only unpacks the package. Use waits for the
                // FaceStickerDecompressedEvent.
                expressions().decompress(info);
            }

            @Override
            public void onErrorResponse(RequestError error) {
                MLog.error(TAG, "download " + info.mUrl, error);
                item.downloadState = GameItem.DOWNLOAD_STATE_ERROR;
                notifyItem(item);
                if (view != null) {
                    view.onError(String.valueOf(error.getMessage()));
                }
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Percent of the total, for example 512 of 2048 gives 25. Math.max keeps a total
                // of 0 from dividing by zero.
                item.progeress = (int) (progressInfo.getProgress() * 100 / Math.max(1, progressInfo.getTotal()));
                notifyItem(item);
            }
        });
    }

    /** The unpacked package of the game tapped last: it is in use unless unpacking failed. */
    private void onDecompressed(FaceStickerDecompressedEvent event) {
        // A tap on another game, or clearSelectedItem, replaces selectedExpression, so a late
        // event from an earlier download is ignored.
        if (event.getExpressionExtInfo() != selectedExpression || selectedItem == null) {
            return;
        }
        if (event.getShouldUse()) {
            useGame(selectedItem);
        } else {
            // Unpacking failed (shouldUse false), so the cell shows an error instead of the game.
            selectedItem.downloadState = GameItem.DOWNLOAD_STATE_ERROR;
            notifyItem(selectedItem);
        }
    }

    private void useGame(GameItem item) {
        item.downloadState = GameItem.DOWNLOAD_STATE_FINISH;
        // Sets the shared RecordSettings flag that a game effect is on.
        RecordSettings.gameEffectApplied = true;
        notifyItem(item);
        if (view != null) {
            view.onGameItemReady(item);
        }
    }

    private void notifyItem(GameItem item) {
        if (view != null) {
            view.onItemUpdated(item.position, item.type);
        }
    }

    @Override
    public void clearSelectedItem() {
        if (selectedItem != null) {
            selectedItem.isSelected = false;
            notifyItem(selectedItem);
            selectedItem = null;
        }
        // Clearing this makes onDecompressed ignore any unpacking still in progress.
        selectedExpression = null;
        expressions().setSelectedExpression(null);
        // Posted even when nothing was selected, so every page redraws its cells.
        EventBus.getDefault().post(new SelectUpdateEvent());
    }

    @Override
    public void removeGameEffect() {
        ExpressionInfo current = expressions().getCurrentExpression();
        // Cancels with operation type "0" when no expression is current.
        PluginBus.INSTANCE.get().post(new ExpressionCancelEvent(current == null ? "0" : current.operationType));
    }

    @Override
    public void reloadDebugResources() {
        if (selectedItem != null) {
            // Repeats the tap on the selected game at its own position, going through the download
            // check again.
            onItemClick(selectedItem.position, selectedItem);
        }
    }
}
