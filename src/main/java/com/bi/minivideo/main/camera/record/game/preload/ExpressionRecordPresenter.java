/*
 * Drives the expression and effect picker on the record screen: it loads catalogue data through
 * GameModel, tracks which GameItem of each expression type is selected, and fetches material
 * packages on demand. Taps reach selectItem; data callbacks reach handleDataBack, which also
 * replays pending auto-selections from drafts (autoSelectId, pendingSelectIds). Download progress
 * comes back through onDataProcess, which updates item state and, once the package is ready, calls
 * dispatchItemSelected. That method posts the bus events that load the expression, and it shows or
 * defers a hint popup. The presenter subscribes to the bus in its constructor and stays subscribed
 * until release() is called.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.image.util.OssImageCompressureUtil;
import com.bi.basesdk.mvp.presenter.BasePresenterImpl;
import com.bi.baseui.utils.TipPopup;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.event.RecordDeleteMessage;
import com.bi.minivideo.main.camera.record.game.GameModel;
import com.bi.minivideo.main.camera.record.game.message.AutoSelectNotFoundMessage;
import com.bi.minivideo.main.camera.record.game.message.ExpressionErrorMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemChangedMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemPositionMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemSelectedMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadComponentHideMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadComponentShowMessage;
import com.bi.minivideo.main.camera.record.game.event.StringListMessage;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameTypeSelection;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.setting.RecordSettingFragment;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class ExpressionRecordPresenter extends BasePresenterImpl<IPreloadMvpView>
        implements GameModel.OnGameDataBackListener,
        FetchMaterialZipHelper.OnDataProcessListener {
    private static final String TAG = "ExpressionRecordPresenter";

    private RecordPresenter capturePresenter;
    private TipPopup tipPopup;
    private ImageView iconView;
    private boolean iconLoaded = false;
    private GameModel gameModel;
    /**
     * -1 means no single-item auto-select is pending; applyAutoSelect resets it to -1 whether or
     * not the item is found.
     */
    private int autoSelectId = -1;
    private int selectedIndex = -1;
    /**
     * Ids waiting to be selected once catalogue data exists; null or empty means none.
     * selectAutoItems clears it after one attempt.
     */
    private int[] pendingSelectIds = null;
    /**
     * True while the preload component is shown. While it is true, hints are parked in pendingTip
     * instead of popping up over it.
     */
    private boolean preloadVisible = false;
    private String pendingTip = "";

    public ExpressionRecordPresenter(RecordPresenter capturePresenter, View rootView) {
        this.capturePresenter = capturePresenter;
        gameModel = new GameModel();
        gameModel.setDataBackListener(this);
        // Subscribes before any data arrives, so bus messages can reach this presenter at once;
        // release() is the only unsubscribe.
        registerMessageBus();
        // iconView may end up null if the root has no such view; loadDefaultIcon checks for that
        // before loading.
        iconView = rootView.findViewById(R.id.expression_btn_icon);
        preloadVisible = false;
    }

    public void setAutoSelectId(int autoSelectId) {
        this.autoSelectId = autoSelectId;
    }

    public void setPendingSelectIds(int[] ids) {
        this.pendingSelectIds = ids;
    }

    public void loadGameData() {
        gameModel.loadGameData();
    }

    /**
     * Sets the entry button icon to the thumbnail of the first EFFECT item. The first time this
     * runs on a device it only flips the pref and returns, so no icon is loaded then.
     */
    private void loadDefaultIcon(){
        if (CommonPref.instance().getBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", true)) {
            CommonPref.instance().putBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", false);
            return;
        }
        // Skipped once already loaded, or when a draft auto-select is pending, because that
        // selection will decide what is shown. onDraftResumeNew sets iconLoaded to block this
        // path.
        if (!iconLoaded && autoSelectId == -1 && (this.pendingSelectIds == null || this.pendingSelectIds.length == 0)) {
            iconLoaded = true;
            String imgUrl = getFirstEffectThumb();
            if (!TextUtils.isEmpty(imgUrl)) {
                IImageService imageService = tv.athena.core.axis.ServiceAxis.getService(IImageService.class);
                if (imageService != null && iconView != null) {
                    imageService.universalLoadUrl(OssImageCompressureUtil.INSTANCE.compressUrl(imgUrl, 0), iconView, R.drawable.record_expression_icon, false, false, -1);
                }
            }
        }
    }

    /**
     * Selects every item whose id is in pendingSelectIds. It needs loaded data, so it runs from
     * handleDataBack, or straight from onDraftResumeNew when the model already has data.
     */
    public void selectAutoItems() {
        if (pendingSelectIds == null || pendingSelectIds.length == 0) {
            return;
        }
        ArrayList<GameItem> items = collectAutoSelectItems();
        // Cleared before the loop so a second data callback does not replay the same selection.
        pendingSelectIds = null;
        if (FP.empty(items)) {
            if (view != null) {
                view.onNothingFind();
            }
            MLog.error(TAG, "getAutoSelectArrayItems null");
            tv.athena.core.sly.EventBus2.post(new AutoSelectNotFoundMessage());
            return;
        }
        for (GameItem item : items) {
            // Each item goes through selectItem. For two ids of the same type, the later one
            // clears the earlier one's selection.
            int index = findItemIndex(item.type, item.categoryID, item.id);
            if (view != null) {
                view.autoSelectItem(index, item.categoryID);
            }
            tv.athena.core.sly.EventBus2.post(new GameItemPositionMessage(item.categoryID, index, item));
            selectItem(index, item);
        }
    }

    public void selectAutoItemById() {
        MLog.info(TAG, "autoSelId:" + autoSelectId);
        if (autoSelectId == -1) {
            return;
        }
        GameItem item = findAutoSelectItem();
        applyAutoSelect(item);
    }

    private void applyAutoSelect(GameItem item) {
        autoSelectId = -1;
        if (item == null) {
            if (view != null) {
                view.onNothingFind();
            }
            MLog.error(TAG, "getAutoSelectItem null");
            tv.athena.core.sly.EventBus2.post(new AutoSelectNotFoundMessage());
            return;
        }
        // A miss in findItemIndex yields 0, so the view scrolls to the first cell of the category
        // rather than failing.
        selectedIndex = findItemIndex(item.type, item.categoryID, item.id);
        if (view != null) {
            view.autoSelectItem(selectedIndex, item.categoryID);
        }
        tv.athena.core.sly.EventBus2.post(new GameItemPositionMessage(item.categoryID, selectedIndex, item));
        selectItem(selectedIndex, item);
    }

    /**
     * Linear scan of the category's list. It returns 0 both when the list is null and when the id
     * is absent. For example, ids [7, 9, 12] with itemId 9 give 1, and itemId 5 gives 0.
     */
    public int findItemIndex(GroupExpandJson.ExpressionType type, int categoryID, int itemId) {
        List<GameItem> data = gameModel.getItemsByCategory(type, categoryID);
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            GameItem item = data.get(i);
            if (item.id == itemId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks up each pending id first in the EFFECT list, then in the MUSIC_MAGIC list. An id
     * present in both adds two items, and negative ids are skipped. The result keeps the order of
     * pendingSelectIds, effect before music for each id.
     */
    private ArrayList<GameItem> collectAutoSelectItems() {
        ArrayList<GameItem> items = new ArrayList<>(2);
        for (int id : pendingSelectIds) {
            if (id < 0) {
                continue;
            }
            for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).size(); i++) {
                GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).get(i);
                if (item.id == id) {
                    items.add(item);
                    KLog.i(TAG, "target effect==" + item.id + " " + i);
                    break;
                }
            }
            for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); i++) {
                GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(i);
                if (item.id == id) {
                    items.add(item);
                    KLog.i(TAG, "target music effect==" + item.id + " " + i);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Returns the first match for autoSelectId, checking EFFECT before MUSIC_MAGIC, or null when
     * neither list contains it.
     */
    private GameItem findAutoSelectItem() {
        for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).size(); i++) {
            GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT).get(i);
            if (item.id == autoSelectId) {
                return item;
            }
        }
        for (int i = 0; i < gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); i++) {
            GameItem item = gameModel.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(i);
            if (item.id == autoSelectId) {
                return item;
            }
        }
        return null;
    }

    private String getFirstEffectThumb() {
        List<GameItem> data = gameModel.getItems(GroupExpandJson.ExpressionType.EFFECT);
        if (data.size() > 0) {
            return data.get(0).mGame.thumb;
        }
        return "";
    }


    /**
     * Unselects every selected item of the given type and refreshes each changed cell. Items of
     * other types keep their state.
     */
    public void clearSelection(GroupExpandJson.ExpressionType type) {
        if (FP.empty(gameModel.getItems(type))) {
            return;
        }
        for (GameItem gameItem : gameModel.getItems(type)) {
            if (gameItem.isSelected) {
                gameItem.isSelected = false;
                if (view != null) {
                    view.updateItem(gameItem.categoryID, gameItem.position);
                }
            }
        }
    }


    /**
     * Selects the first item whose id is -100. It marks that item and dispatches it directly,
     * without clearing other selections and without checking download state as selectItem does.
     */
    public void selectDefaultItem(GroupExpandJson.ExpressionType type) {
        for (int i = 0; i < gameModel.getItems(type).size(); i++) {
            GameItem gameItem = gameModel.getItems(type).get(i);
            if (gameItem.id != -100) {
                continue;
            }
            int index = findItemIndex(gameItem.type, gameItem.categoryID, gameItem.id);
            if (view != null) {
                view.autoSelectItem(index, gameItem.categoryID);
            }
            tv.athena.core.sly.EventBus2.post(new GameItemPositionMessage(gameItem.categoryID, index, gameItem));

            gameItem.isSelected = true;
            if (view != null) {
                view.updateItem(gameItem.categoryID, gameItem.position);
            }
            dispatchItemSelected(gameItem);
            break;
        }
    }

    /**
     * Entry point for choosing an item. Re-choosing an already selected item is a no-op. Otherwise
     * the type's previous selection is cleared before this one is marked.
     */
    public void selectItem(int position, GameItem gameItem) {
        if (gameItem.isSelected) {
            MLog.info(TAG, "selectItem:" + gameItem.isSelected);
            return;
        }
        MLog.info(TAG, "Before selectItem:" + position + " Item: " + gameItem.hashCode());

        clearSelection(gameItem.type);
        gameItem.isSelected = true;
        if (view != null) {
            view.updateItem(gameItem.categoryID, gameItem.position);
        }

        // itemType 0 is the "none" entry: instead of loading anything, it posts
        // ExpressionTypeMessage for the type.
        if (gameItem.itemType == 0) {
            MLog.info(TAG, "Before selectItem:" + position + " itemType=ITEM_TYPE_NONE");
            sendNoneItemSelectEvent(gameItem.type);
            return;
        }
        // States 0 and 3 both start a fetch, and 3 is the state the error handler leaves after a
        // failed download or unzip, so tapping again retries. State 2 means the package is
        // present, so it loads at once. State 1 only toasts while the download runs.
        if (gameItem.downloadState == 0) {
            gameModel.fetchMaterial(gameItem, this);
        } else if (gameItem.downloadState == 2) {
            dispatchItemSelected(gameItem);
        } else if (gameItem.downloadState == 1) {
            if (view != null) {
                view.showToast(BasicConfig.getInstance().getAppContext().getString(R.string.downloading));
            }
        } else if (gameItem.downloadState == 3) {
            gameModel.fetchMaterial(gameItem, this);
        }
    }

    /**
     * 选择"无"的时候
     */
    public void sendNoneItemSelectEvent(GroupExpandJson.ExpressionType type) {
        // The presenter also receives this message type itself, in onCancelEffect.
        ExpressionTypeMessage event = new ExpressionTypeMessage(type);
        MLog.info(TAG, "sendNoneItemSelectEvent");
        tv.athena.core.sly.EventBus2.post(event);
    }

    /**
     * Tells the view and the bus that the item was chosen, then decides whether to load it. View
     * and bus are notified even when the load is refused below.
     */
    private void dispatchItemSelected(GameItem gameItem) {
        if (view != null) {
            view.onComplete(gameItem);
        }
        tv.athena.core.sly.EventBus2.post(new GameItemSelectedMessage(gameItem, isCapturing()));
        MLog.info(TAG, "After selectItem: HashCode: " + gameItem.hashCode() + " Item: " + gameItem);
        // While capture state is 2 the selection is not kept and no load event is sent.
        if (isCapturing()) {
            gameItem.isSelected = false;
            MLog.warn(TAG, "sendItemSelectEvent is recording! ");
        } else {
            if (!TextUtils.isEmpty(gameItem.mGame.tip)) {
                // Hints are deferred while the preload component is visible; onPreLoadComponeHide
                // shows the last deferred one.
                if(!this.preloadVisible) {
                    showTip(gameItem.mGame.tip);
                } else {
                    this.pendingTip = gameItem.mGame.tip;
                }
            } else {
                dismissTip();
            }
            // Categories 1 and 2 are refused when the recording has break points or music
            // expressions are forbidden; the item is unselected and nothing loads.
            if (isVoiceCategory(gameItem.categoryID) && isExpressionDisabled(gameItem)) {
                gameItem.isSelected = false;
                MLog.warn(TAG, "sendItemSelectEvent voice expression unable! ");
                return;
            }
            // The item may have been unselected since the download began, e.g. by clearSelection
            // when another item was chosen. In that case the stale load is dropped.
            if (gameItem.isSelected == false) {
                MLog.warn(TAG, "sendItemSelectEvent selectItem change");
                return;
            }
            RecordSettingFragment.durationLocked = false;
            ExpressionLoadMessage event = new ExpressionLoadMessage(gameItem);
            MLog.info(TAG, "sendItemSelectEvent");
            tv.athena.core.sly.EventBus2.post(event);
        }
    }

    private boolean isCapturing() {
        return capturePresenter != null && capturePresenter.getCaptureState() == 2;
    }

    /**
     * After this, isCapturing() reports false and showTip does nothing, because both depend on
     * capturePresenter.
     */
    public void release() {
        tv.athena.core.sly.EventBus2.unSubscribe(this);
        if (capturePresenter != null) {
            capturePresenter = null;
        }
    }

    private void registerMessageBus() {
        tv.athena.core.sly.EventBus2.subscribe(this);
    }

    /**
     * Re-syncs the isSelected flags with the expressions the core currently reports for EFFECT and
     * MUSIC_MAGIC. The core stores ids as strings, so a non-numeric id is caught and that type is
     * skipped. The newly marked item's cell is not refreshed here; only the cleared ones are.
     */
    @MessageBinding
    public void onRecordStartEvent(RecordDeleteMessage event) {
        if (event == null) {
            return;
        }
        ExpressionInfo effectInfo = null;
        IExpressionCore expressionCore = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
        if (expressionCore != null) {
            effectInfo = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        }
        if (effectInfo != null) {
            String id = effectInfo.mImgId;
            MLog.info(TAG, "getCurrentExpression id:" + id);
            try {
                int effectId = Integer.parseInt(id);
                GameItem gameItem = gameModel.findItemById(effectId);
                if (gameItem != null) {
                    MLog.info(TAG, "getCurrentExpression item:" + (gameItem.getGameBean() == null ? "nullgame" : gameItem.getGameBean().name));
                    if (!gameItem.isSelected) {
                        clearEffectSelection();
                        gameItem.isSelected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ExpressionInfo musicInfo = null;
        if (expressionCore != null) {
            musicInfo = expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        }
        if (musicInfo != null) {
            String id = musicInfo.mImgId;
            MLog.info(TAG, "getCurrentExpression id:" + id);
            try {
                int effectId = Integer.parseInt(id);
                GameItem gameItem = gameModel.findItemById(effectId);
                if (gameItem != null) {
                    MLog.info(TAG, "getCurrentExpression item:" + (gameItem.getGameBean() != null ? gameItem.getGameBean().name : "nullgame"));
                    if (!gameItem.isSelected) {
                        clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                        gameItem.isSelected = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets autoSelectId, but applyAutoSelect resets it to -1 right away. The event's own item
     * object is selected rather than the model's copy.
     */
    @Deprecated
    @MessageBinding
    public void onDraftResume(GameItemMessage event) {
        if (event == null) {
            return;
        }
        if (event.gameItem != null) {
            autoSelectId = event.gameItem.id;
            GameItem gameItem = event.gameItem;
            applyAutoSelect(gameItem);
        }
    }

    /**
     * Converts the draft's names to int ids. A name that Integer.parseInt cannot read throws
     * before any ids are stored. Without loaded data, the ids wait for handleDataBack.
     */
    @MessageBinding
    public void onDraftResumeNew(StringListMessage event) {
        if (event == null) {
            return;
        }
        if (event.names != null && event.names.size() > 0) {
            iconLoaded = true;
            KLog.i(TAG, "onDraftResumeNew autoSelId: %s -> %s " + autoSelectId + " " + event.names.size());
            int[] exportIds = new int[event.names.size()];
            for (int i = 0; i < event.names.size(); i++) {
                exportIds[i] = Integer.parseInt(event.names.get(i));
            }
            setPendingSelectIds(exportIds);
            if (gameModel != null && gameModel.hasData())  {
                selectAutoItems();
            }
        }
    }
    
    @MessageBinding
    public void onPreLoadComponeShow(PreloadComponentShowMessage event) {
        this.preloadVisible = true;
    }
    
    /**
     * Replays the hint deferred while the preload was shown, at most once, then clears it.
     */
    @MessageBinding
    public void onPreLoadComponeHide(PreloadComponentHideMessage event) {
        this.preloadVisible = false;
        if(!TextUtils.isEmpty(pendingTip)) {
            showTip(this.pendingTip);
            this.pendingTip = null;
        }
    }

    /**
     * Only EFFECT cancellation closes the hint and resets the deferral state; other types are
     * ignored.
     */
    @MessageBinding
    public void onCancelEffect(ExpressionTypeMessage event) {
        if(event != null) {
            if(event.getExpressionType() == GroupExpandJson.ExpressionType.EFFECT) {
                dismissTip();
                this.pendingTip = null;
                this.preloadVisible = false;
            }
        }
    }

    private boolean isVoiceCategory(int categoryID) {
        return categoryID == 1 || categoryID == 2;
    }

    /**
     * Returns true for a null item, or when either blocking condition holds. setItemEnable only
     * records which condition fired, for the log; with both, it ends at 3.
     */
    private boolean isExpressionDisabled(GameItem item) {
        if (item == null) {
            MLog.info(TAG, "[isExpressionEnable] music expression disable, data is null! ");
            return true;
        }
        int setItemEnable = 0;
        // The ISmallVideoCore service is used without a null check, unlike IExpressionCore below.
        if (tv.athena.core.axis.ServiceAxis.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
            setItemEnable = 2;
        }
        IExpressionCore expressionCore = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
        if (expressionCore != null && expressionCore.isMusicExpressionForbidden()) {
            setItemEnable = 3;
        }

        if (setItemEnable > 0) {
            MLog.info(TAG, "[isExpressionEnable] music expression disable, setItemEnable=" + setItemEnable + ", id=" + item.id);
            return true;
        }

        return false;
    }

    @Override
    public void onDataBack(GameData data, int from) {
        handleDataBack(data, from);
    }

    @Override
    public void onError(int from) {
        // The view gets an empty GameData so it can leave its loading state.
        MLog.info(TAG, "onError from:" + from);
        if (view != null) {
            view.onDataBack(new GameData());
        }
    }

    private void handleDataBack(GameData data, int from) {
        KLog.i(TAG, "onDataBackToUpdate from=" + from);
        // Source 1 only hands data to the view. Sources 2 and 3 also run the icon and auto-select
        // steps, and only while a view is attached.
        switch (from) {
            case 1:
                if (view != null) {
                    view.onDataBack(data);
                }
                break;
            case 2:
            case 3:
                if (view != null) {
                    view.onDataBack(data);
                    loadDefaultIcon();
                    selectAutoItemById();
                    selectAutoItems();
                }
                break;
        }
    }

    public GameItem getGameItem(int id) {
        return gameModel.findItemById(id);
    }

    public List<GameTypeSelection> getItemGroups(GroupExpandJson.ExpressionType type) {
        return gameModel.getCategories(type);
    }

    public Map<Integer, List<GameItem>> getItemMap(GroupExpandJson.ExpressionType type) {
        return gameModel.getItemsMap(type);
    }

    /**
     * 下载状态变化事件
     */
    @Override
    public void onDataProcess(FetchMaterialZipHelper.ProcessEvent processEvent) {
        MLog.debug(TAG, "processState:" + processEvent);
        switch (processEvent.state) {
            case 2:
                onDownloadStart(processEvent);
                break;
            case 3:
                notifyItemUpdated(processEvent);
                break;
            case 4:
                resolveGameItem(processEvent);
                onDownloadSucceeded(processEvent);
                break;
            case 5:
                MLog.info(TAG, "STATE_DOWNLOAD_SUC");
                break;
            case 7:
                resolveGameItem(processEvent);
                onPackageReady(processEvent);
                break;
            case 8:
                resolveGameItem(processEvent);
                onDownloadError(processEvent);
                break;
            default:
                MLog.info(TAG, "unknow state:" + processEvent.state);
                break;
        }
    }

    /**
     * Final stage: marks the package present and loads it through dispatchItemSelected, which
     * still applies the capture and selection checks.
     */
    private void onPackageReady(FetchMaterialZipHelper.ProcessEvent processEvent) {
        GameItem gameItem = processEvent.game;
        if (gameItem == null) {
            return;
        }
        gameItem.progeress = 100;
        gameItem.downloadState = 2;
        if (view != null) {
            view.updateItem(gameItem.categoryID, gameItem.position);
        }
        dispatchItemSelected(gameItem);
    }

    /**
     * Matches on both id and category. If the model has no such item, the event keeps its original
     * object.
     */
    private void resolveGameItem(FetchMaterialZipHelper.ProcessEvent processEvent) {
        GameItem gameItem = processEvent.game;
        if (gameItem != null) {
            GameItem newGameItem = gameModel.findItem(gameItem.id, gameItem.categoryID);
            if (newGameItem != null) {
                processEvent.game = newGameItem;
            }
        }
    }

    /**
     * Refreshes the cell and posts the item's position so other listeners can redraw progress.
     */
    private void notifyItemUpdated(FetchMaterialZipHelper.ProcessEvent processEvent) {
        GameItem gameItem = processEvent.game;
        if (gameItem == null) {
            return;
        }
        if (view != null) {
            view.updateItem(gameItem.categoryID, gameItem.position);
        }
        tv.athena.core.sly.EventBus2.post(new GameItemChangedMessage(gameItem.position, gameItem, isCapturing()));
    }

    /**
     * 描述：开始下载通知
     */
    private void onDownloadStart(FetchMaterialZipHelper.ProcessEvent processEvent) {
        GameItem gameItem = processEvent.game;
        if (gameItem == null) {
            return;
        }
        MLog.info(TAG, "onDownloadStart");
        gameItem.downloadState = 1;
        gameItem.progeress = 0;
        if (view != null) {
            view.onDownloadLoading();
            view.updateItem(gameItem.categoryID, gameItem.position);
        }
    }

    /**
     * progress carries an error code here. For 100, only a message is shown and downloadState is
     * left as it was. For 101 and 102, the state becomes 3 so the next tap retries.
     */
    private void onDownloadError(FetchMaterialZipHelper.ProcessEvent processEvent) {
        GameItem gameItem = processEvent.game;
        if (gameItem == null) {
            return;
        }
        MLog.info(TAG, "onDownloadError code:" + processEvent.progress);
        switch (processEvent.progress) {
            case 100:
                showError(BasicConfig.getInstance().getAppContext().getString(R.string.str_network_not_capable));
                break;
            case 101:
                gameItem.downloadState = 3;
                if (view != null) {
                    view.updateItem(gameItem.categoryID, gameItem.position);
                }
                showError(BasicConfig.getInstance().getAppContext().getString(R.string.download_failed));
                break;
            case 102:
                gameItem.downloadState = 3;
                if (view != null) {
                    view.updateItem(gameItem.categoryID, gameItem.position);
                }
                showError(BasicConfig.getInstance().getAppContext().getString(R.string.unzip_failed));
                break;
            default:
                MLog.info(TAG, "unknow errorCode:" + processEvent.progress);
                break;
        }
    }

    /**
     * Clears the selection of this item's type and marks this item. Nothing is dispatched
     * here; onPackageReady (state 7) does that.
     */
    private void onDownloadSucceeded(FetchMaterialZipHelper.ProcessEvent processEvent) {
        GameItem gameItem = processEvent.game;
        if (gameItem == null) {
            return;
        }
        clearSelection(gameItem.type);
        MLog.info(TAG, "onDownloaded");
        gameItem.downloadState = 2;
        gameItem.isSelected = true;
        gameItem.progeress = 100;
        if (view != null) {
            view.updateItem(gameItem.categoryID, gameItem.position);
        }
    }


    public void clearEffectSelection() {
        clearSelection(GroupExpandJson.ExpressionType.EFFECT);
    }

    /**
     * Without a view it falls back to a toast. The EFFECT selection is always cleared, whatever
     * the failing item's type.
     */
    private void showError(String message) {
        tv.athena.core.sly.EventBus2.post((new ExpressionErrorMessage()));
        if (view != null) {
            view.onError(message);
        } else {
            ToastUtil.show(message);
        }
        clearEffectSelection();
    }

    /**
     * Shows a hint popup with an icon picked by keyword. It needs a live capture presenter whose
     * context is an Activity. The popup is created once and reused.
     */
    private void showTip(String tipString){
        if (capturePresenter == null) {return;}
        if (tipPopup == null){
            tipPopup = new TipPopup();
        }
        Activity activity = (Activity) capturePresenter.getContext();
        if (activity == null) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the first entry with a matching keyword wins.
        // For example, "Wink twice" matches the Wink entry; matching is case-sensitive, so "blink"
        // does not match "Wink".
        LinkedHashMap<List<String>,Integer> mapTips = new LinkedHashMap(){
            {
                // hindi, in
                put(Arrays.asList("mouth","मुंह","Buka mulutmu","boca"), R.drawable.icon_record_effect_tip_mouth);
                put(Arrays.asList("finger","उंगली","jari","dedo"), R.drawable.icon_record_effect_tip_heart);
                put(Arrays.asList("Wink","आँख मारना","Mengedipkan","Pisque"),R.drawable.icon_record_effect_tip_blink_eyes);
                put(Arrays.asList("heart","दिल","hati","coração"),R.drawable.icon_record_effect_tip_hands_heart);
                put(Arrays.asList("palm","हथेली","tanganmu","palma"),R.drawable.icon_record_effect_tip_hands);
                put(Arrays.asList("OK","\"ओके\" इशारा"),R.drawable.icon_record_effect_tip_ok);
                put(Arrays.asList("blink","झपकी","berkedip","pisque"),R.drawable.icon_record_effect_tip_stare);
                put(Arrays.asList("\"V\" gesture","\"वी\" इशारा","gerakan \"V\"","gesto \"V\""),R.drawable.icon_record_effect_tip_v);
            }
        };

        for(Map.Entry entry: mapTips.entrySet()){
            System.out.println(entry.getKey() + " = " + entry.getValue());

            for (String s: (List<String>)entry.getKey()){
                if (tipString.contains(s)){
                    int resID = (int)entry.getValue();
                    tipPopup.show(activity, tipString, resID);
                    return;
                }
            }
        }

        // No keyword matched, so the hint is shown without an icon.
        tipPopup.show(activity, tipString);
    }

    private void dismissTip() {
        if (tipPopup == null) {
            return;
        }
        tipPopup.dismiss();
    }
}
