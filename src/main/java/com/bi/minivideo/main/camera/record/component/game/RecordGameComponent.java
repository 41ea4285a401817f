/*
 * Runs the game and expression features of the recording screen as one RecordComponent. setView
 * first creates the shared LuaCallBackManager. It then builds the entry button, the preload view
 * and EnterGameManager, and finally four delegates that share recordModel and presenter.
 * onComponentsReady needs the gameManager made in setView: it applies the game's record time mode
 * to the top bar and attaches the process listener. Recording lifecycle callbacks go out to
 * whichever delegates still exist, and bus messages routed by the binder clear the material panel.
 */
package com.bi.minivideo.main.camera.record.component.game;

import android.view.View;
import android.view.ViewStub;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.IBaseRecordComponentApi;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.delegate.ExpressionViewDelegate;
import com.bi.minivideo.main.camera.record.delegate.GameExpressionViewDelegate;
import com.bi.minivideo.main.camera.record.delegate.LuaCaptureDelegate;
import com.bi.minivideo.main.camera.record.delegate.RecordLuaUiDelegate;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameEventCMessage;
import com.bi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.entry.EnterGameManager;
import com.bi.minivideo.main.camera.record.game.entry.ExpressionRecord;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class RecordGameComponent extends RecordComponent {

    /**
     * Created in setView and never set back to null, so its null checks only guard calls made
     * before setView.
     */
    private EnterGameManager gameManager;
    //游戏入口
    private ExpressionEntryComponent expressionEntryComponent;
    //游戏预加载
    private PreloadComponent preloadComponent;
    private ExpressionViewDelegate expressionViewDelegate;
    private GameExpressionViewDelegate gameExpressionViewDelegate;
    private LuaCaptureDelegate luaCaptureDelegate;
    //UI代理
    private RecordLuaUiDelegate materialDelegate;
    /**
     * Shared by the game, Lua capture and Lua UI delegates. It is created before them in setView,
     * and its listeners are removed in onDestroy.
     */
    @Deprecated
    private LuaCallBackManager luaCallBackManager;

    @Override
    protected IBaseRecordComponentApi createApi() {
        return createGameApi();
    }

    public ExpressionEntryComponent getExpressionEntryComponent() {
        return expressionEntryComponent;
    }

    /**
     * Returns a RecordGameComponentApiImpl bound to this component. That object looks up the entry
     * component lazily, so it can be created before setView.
     */
    protected RecordGameComponentApiImpl createGameApi() {
        return new RecordGameComponentApiImpl(this);
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // Order matters here. The delegates built in initDelegates take luaCallBackManager, so it
        // must exist first. initViews creates preloadComponent before the game manager that
        // receives it.
        initLuaCallBack();
        initViews(view);
        initDelegates(view);
    }

    /**
     * Returns true, consuming the back press, only while the game list is open, and closes the
     * list. Returning false leaves back handling to the caller.
     */
    public boolean handleBackPressed() {
        if (gameManager != null && gameManager.isGameShowing()) {
            gameManager.hideGameList();
            return true;
        }

        return false;
    }

    @Override
    public void onComponentsReady() {
        // Runs after all components exist. applyRecordTimeMode looks up TopBarComponent by name,
        // and bindGameListeners uses gameManager without a null check, so setView must have run
        // first.
        applyRecordTimeMode();
        bindGameListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the game and expression delegates and hides the Lua UI. onResume only resumes
        // music and shows the Lua UI; it does not touch the game delegate.
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onPause();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.pauseDelegate();
        }

        if (materialDelegate != null) {
            materialDelegate.onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.resumeMusicPlayback();
        }
        if (materialDelegate != null) {
            materialDelegate.onShow();
        }
    }

    @Override
    public void onDestroy() {
        // Delegates are set to null after release, so later callbacks skip them through their null
        // checks. gameManager, expressionEntryComponent and preloadComponent are released but stay
        // referenced.
        super.onDestroy();

        if (gameManager != null) {
            gameManager.release();
        }

        if (expressionEntryComponent != null) {
            expressionEntryComponent.release();
        }

        if (preloadComponent != null) {
            preloadComponent.release();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.release();
            expressionViewDelegate = null;
        }

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.destroy();
            gameExpressionViewDelegate = null;
        }

        if (luaCaptureDelegate != null) {
            luaCaptureDelegate.cancelPendingUpdates();
            luaCaptureDelegate = null;
        }

        if (materialDelegate != null) {
            materialDelegate.release();
            materialDelegate = null;
        }

        if (luaCallBackManager != null) {
            luaCallBackManager.removeAllListeners();
            luaCallBackManager = null;
        }
    }

    @Override
    public void onPreStopRecord() {
        super.onPreStopRecord();

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onAppForeground();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.applyFaceDetectFilter();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();

        // onPreStartRecord has already reset the game delegate by this point, so onReplay starts
        // from that reset state. The expression extend info is saved in the same step.
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onReplay();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.saveExpressionExtendInfo();
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onAppBackground();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.onPause();
        }

        if (materialDelegate != null) {
            materialDelegate.onHide();
        }

        // After each stop the game list is refreshed; onDeleteSegment refreshes it again after
        // recovering the game.
        if (gameManager != null) {
            gameManager.refreshList();
        }
    }

    @Override
    public void onRecordFinish() {
        // Unlike the other lifecycle hooks here, this one does not call super, so switching to the
        // effect filter is all that happens.
        if (expressionViewDelegate != null) {
            expressionViewDelegate.applyEffectFilter();
        }
    }

    @Override
    public void onDeleteSegment() {
        super.onDeleteSegment();

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.recoverGame();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.onResume();
        }

        if (gameManager != null) {
            gameManager.refreshGameList();
        }
    }

    @Override
    public void onPreStartRecord() {
        super.onPreStartRecord();

        // The duration filter is applied first. Then the game delegate is reset and the Lua UI
        // components are released before capture starts.
        if (expressionViewDelegate != null) {
            expressionViewDelegate.applyDurationFilter();
        }

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onReset();
        }

        if (materialDelegate != null) {
            materialDelegate.releaseComponents();
        }
    }

    @Override
    public void onResetCaptureUI() {
        // 设置ExpressionEntry的状态
        ((IRecordGameComponentApi) getApi()).setExpressionVisible(View.VISIBLE);
        ((IRecordGameComponentApi) getApi()).enableExpressionBtn();

    }

    /**
     * component 自身相关的初始化
     */
    private void initLuaCallBack() {
        luaCallBackManager = new LuaCallBackManager();
    }

    private void initViews(View view) {
        initExpressionEntry(view);
        initPreloadComponent(view);
        initGameManager();
    }

    private void initGameManager() {
        //游戏管理类
        gameManager = new EnterGameManager(activity, getRecordProcessComponent(), presenter,
            preloadComponent, recordModel);
        // Receives the preload component created just before and the RecordProcessComponent looked
        // up now, which may be null if that component is not registered.
        gameManager.showGameConfig();
    }

    private void bindGameListeners() {
        gameManager.setProcessListener(expressionProcessListener);

        if (presenter != null) {
            // When capture state is 2, handleRecordParam is never evaluated. In other states, a
            // true result triggers the same recording setup that a tap on the entry performs.
            if (presenter.getCaptureState() != 2 && gameManager.handleRecordParam()) {
                prepareGameRecord();
            }
        }
    }

    private void applyRecordTimeMode() {
        if (gameManager == null) {
            return;
        }
        // Example: a recordTimeMode of -1 returns before any lookup. A mode of 0 or 1 is passed
        // straight to onCaptureTimeModeChanged, and 2 or higher is only logged.
        RecordGameParam recordGameParam = gameManager.getGameParam();
        MLog.info("RecordGameComponent", "setRecordDuringMode:" + recordGameParam.recordTimeMode);
        if (recordGameParam.recordTimeMode < 0) {
            return;
        }
        TopBarComponent topBarComponent =
            (TopBarComponent) componentManager.getComponent("TopBarComponent");
        if (topBarComponent == null) {
            MLog.error("RecordGameComponent", "TopBarComponent is null!");
            return;
        }
        if (recordGameParam.recordTimeMode == 0) {
            topBarComponent.onCaptureTimeModeChanged(0);
        } else if (1 == recordGameParam.recordTimeMode) {
            topBarComponent.onCaptureTimeModeChanged(1);
        } else {
            MLog.info("RecordGameComponent", "unknow record time mode:" + recordGameParam.recordTimeMode);
        }
    }

    private void initExpressionEntry(View view) {
        expressionEntryComponent = new ExpressionEntryComponent(view);
        expressionEntryComponent.setButtonClickListener(v -> {
            // Taps that CommonUtils.isFastClick(800L) reports as fast are dropped before any state
            // changes.
            if (CommonUtils.isFastClick(800L)) {
                return;
            }
            KLog.i("RecordGameComponent", "game onclick");

            // Unlike openGameList, this path shows the list and prepares recording even when the
            // list is already showing.
            gameManager.showGameList();
            prepareGameRecord();
            RecordStatisticReporter.reportExpressionButtonClick();

            hideMaterialMvEntry();
            expressionEntryComponent.hideMagicTips();
        });
    }

    private void initPreloadComponent(View view) {
        // Must run before initGameManager, which takes this component.
        preloadComponent = new PreloadComponent((ViewStub) view.findViewById(R.id.vs_downloading));
    }

    /**
     * Assigned at construction, so it exists before bindGameListeners hands it to gameManager.
     * Only onProcessStart changes state; the other callbacks only log.
     */
    private ExpressionRecord.ExpressionProcessListener expressionProcessListener = new ExpressionRecord.ExpressionProcessListener() {
        @Override
        public void onProcessStart(int expressionType) {
            MLog.info("RecordGameComponent", "onProcessStart:" + expressionType);
            MusicEntryComponent musicEntryComponent =
                (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
            // MusicEntryComponent is looked up by name and used without a null check, so it must
            // be registered when a process starts.
            musicEntryComponent.setEntryClickable(false);
            recordModel.isExpressionProcessing = true;
        }

        @Override
        public void onProcessing(int expressionType) {
            MLog.debug("RecordGameComponent", "onProcessing");
        }

        @Override
        public void onProcessSuc(int expressionType) {
            MLog.info("RecordGameComponent", "onProcessSuc:" + expressionType);
        }

        @Override
        public void onError(String error) {
            MLog.info("RecordGameComponent", "onError:" + error);
        }
    };

    private void prepareGameRecord() {
        // Shared setup for a game recording. The expression core gets recordModel's music path,
        // then the recording UI and the local video entry are hidden, each only if its component
        // is registered.
        IExpressionCore expressionCore = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
        //设置音乐路径
        expressionCore.setCurrentMusicPath(recordModel.mMusicPath);
        //隐藏显示录制UI
        RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
        if (recordProcessComponent != null) {
            recordProcessComponent.hideRecordingUi();
        }
        //隐藏本地视频入口
        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.hideEntry();
        }
    }

    /**
     * 将录制状态同步给各代理
     *
     * @param captureState 录制状态
     */
    public void applyCaptureState(int captureState) {
        // The speed change carries recordModel's current game ID. It is sent only while both the
        // Lua capture and game delegates exist, so nothing is sent after onDestroy.
        if (luaCaptureDelegate != null &&
            gameExpressionViewDelegate != null) {
                luaCaptureDelegate.sendSpeedChange(recordModel.currentGameID,
                    captureState);
        }
        //音频速率
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.setAudioSpeed();
        }
        //音频速度
        if (expressionViewDelegate != null) {
            expressionViewDelegate.syncAudioSpeed();
        }
    }

    @Override
    public void onRestore() {
        super.onRestore();

        if (expressionViewDelegate != null) {
            expressionViewDelegate.restoreExpression();
        }

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onRestore();
        }

        if (gameManager != null) {
            gameManager.refreshItemList();
        }
    }

    @MessageBinding
    public void onIemClick(ExpressionLoadMessage message) {
        clearMaterialSelection();
    }

    @MessageBinding
    public void onClear(ExpressionTypeMessage message) {
        clearMaterialSelection();
    }

    public void openGameList() {
        // Does nothing before setView or while the list is already open, so repeated calls run
        // prepareGameRecord only once per opening.
        if (gameManager != null && !gameManager.isGameShowing()) {
            gameManager.showGameList();
            prepareGameRecord();
        }
    }

    private void clearMaterialSelection() {
        // Null after onDestroy, in which case a bus message that arrives later clears nothing.
        if (materialDelegate != null) {
            materialDelegate.clearRightPanel();
        }
    }

    private RecordProcessComponent getRecordProcessComponent() {
        // Returns null when no component is registered under this name; prepareGameRecord checks
        // for that.
        RecordProcessComponent component =
            (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
        return component;
    }

    private LocalVideoComponent getLocalVideoComponent() {
        LocalVideoComponent component =
            (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
        return component;
    }

    private void initDelegates(View view) {
        //表情代理
        expressionViewDelegate = new ExpressionViewDelegate(presenter, recordModel, activity);
        expressionViewDelegate.setComponentManager(componentManager);
        //游戏特效代理
        gameExpressionViewDelegate =
            new GameExpressionViewDelegate(recordModel, presenter, luaCallBackManager);
        gameExpressionViewDelegate.setComponentContainer(componentManager);
        //游戏滤镜 代理
        luaCaptureDelegate = new LuaCaptureDelegate(recordModel, presenter, luaCallBackManager);
        // The listener calls onMaterialDelegateCallback, which uses materialDelegate; that field
        // is assigned just below, after the listener is set.
        luaCaptureDelegate.setLuaCaptureListener(this::onMaterialDelegateCallback);
        //模型（贴纸）代理
        materialDelegate =
            new RecordLuaUiDelegate(recordModel, presenter, luaCallBackManager, view, activity);
    }

    private void onMaterialDelegateCallback() {
        // Cancels the Lua UI delegate's pending update each time the Lua capture delegate calls
        // back.
        materialDelegate.cancelPendingUpdate();
    }

    @Override
    public void showRecordHomeFragment() {
        MLog.info("RecordGameComponent", "showRecordHomeFragment");
        // GameEventCMessage is posted every time. The EFFECT-type message is posted only if an
        // effect expression is currently selected, and the binder sends that message type to
        // onClear.
        GameEventCMessage message = new GameEventCMessage();
        tv.athena.core.sly.EventBus2.post(message);

        if (gameManager != null) {
            // Expression preloading is stopped before the method checks the current effect.
            gameManager.stopExpressionPreload();
        }

        IExpressionCore expressionCore = tv.athena.core.axis.ServiceAxis.getService(IExpressionCore.class);
        if (expressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) == null) {
            return;
        }
        ExpressionTypeMessage typeMessage =
            new ExpressionTypeMessage(GroupExpandJson.ExpressionType.EFFECT);
        tv.athena.core.sly.EventBus2.post(typeMessage);
    }

    private void hideMaterialMvEntry() {
        RecordComponent component =
            componentManager.getComponent("NewMaterialMvEntryComponent");
        // Only a NewMaterialMvEntryComponent registered under that name gets its guide
        // force-closed; anything else is left alone.
        if (component != null && component instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) component).forceCloseGuide();
        }
    }

    public void updateGameParams(String gameId, String gamePath) {
        if (gameManager != null) {
            // Ignored before setView; after that, the game ID and path go straight to the manager.
            gameManager.setExpressionMaterial(gameId, gamePath);
        }
    }

    public void resetGameState() {
        if (gameManager != null) {
            // Like the other public entry points, this does nothing until setView has created
            // gameManager.
            gameManager.refreshExpressionTypes();
        }
    }

    @Override
    public String getComponentName() {
        return "RecordGameComponent";
    }


    /** Starts the current game effect over. */
    public void restartGame() {
        // Calls the same onReplay as onRecordStart, and does nothing once onDestroy has set the
        // delegate to null.
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onReplay();
        }
    }
}
