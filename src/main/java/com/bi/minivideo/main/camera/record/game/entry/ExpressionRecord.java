/*
 * Runs an expression-material download as a view of ExpressionRecordPresenter. startProcess hands
 * the material ids from a RecordGameParam to the presenter and calls loadGameData. The presenter's
 * view callbacks then drive the PreloadComponent's progress UI and report start, progress, success
 * and error to an ExpressionProcessListener. Several callbacks only log. The constructor attaches
 * this object as the presenter's view, and detach reverses that.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.game.preload.IPreloadMvpView;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

public class ExpressionRecord extends RecordTaskBase implements IPreloadMvpView {
    PreloadComponent preloadComponent;
    RecordGameParam gameParam;
    private ExpressionProcessListener processListener;
    ExpressionRecordPresenter presenter;

    public void setProcessListener(ExpressionProcessListener processListener) {
        this.processListener = processListener;
    }

    public ExpressionRecord(ExpressionRecordPresenter presenter,
                            PreloadComponent preloadComponent) {
        this.presenter = presenter;
        this.preloadComponent = preloadComponent;
        this.presenter.attachView(this);
    }

    public void detach() {
        presenter.detachView();
    }


    /**
     * A non-empty id array takes precedence: onProcessStart fires once per id, then the ids become
     * pending selections. Otherwise the single materialId is reported and auto-selected. The
     * method returns null, not an Observable.
     */
    public Observable startProcess(RecordGameParam gameParam) {
        this.gameParam = gameParam;
        int cardId = gameParam.materialId;
        int[] cardIds = gameParam.mArrayMaterialIds;
        // 支持多个下载.
        if (null != cardIds && 0 < cardIds.length) {
            for (Integer integer : cardIds) {
                if (null != processListener) {
                    processListener.onProcessStart(integer);
                }
            }
            // Ids are handed over before loadGameData so the load can act on them.
            presenter.setPendingSelectIds(cardIds);
            presenter.loadGameData();
        } else {
            if (null != processListener) {
                processListener.onProcessStart(cardId);
            }
            presenter.setAutoSelectId(cardId);
            presenter.loadGameData();
        }

        return null;
    }

    @Override
    public void updateList() {
        MLog.info("ExpressionRecord", "updateList");
    }

    @Override
    public void onDataBack(GameData gameData) {
        MLog.info("ExpressionRecord", "onDataBack gameData:" + gameData);
    }

    @Override
    public void showToast(String msg) {
        MLog.info("ExpressionRecord", "showToast msg:" + msg);
    }

    @Override
    public void autoSelectItem(int categoryIndex, int itemIndex) {
        MLog.info("ExpressionRecord", "autoSelectItem position:" + categoryIndex + " type:" + itemIndex);
    }

    /**
     * Ignores both indices and reads progress from the item for gameParam.materialId. A progress
     * of exactly 100 hides the preload UI.
     */
    @Override
    public void updateItem(int categoryIndex, int itemIndex) {
        if (null != presenter) {
            final GameItem downloding = presenter.getGameItem(gameParam.materialId);
            MLog.info("ExpressionRecord", "updateItem progress:" + downloding.progeress);
            preloadComponent.setProgress(downloding.progeress);

            if (null != processListener) {
                processListener.onProcessing(downloding.progeress);
            }

            if (downloding.progeress == 100) {
                preloadComponent.hide();
            }
        }
    }

    @Override
    public void onNothingFind() {
        // The preload UI is hidden here without a listener callback.
        ToastUtil.showRes(R.string.game_not_found);
        preloadComponent.hide();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
        preloadComponent.hide();
        if (null != processListener) {
            processListener.onError(msg);
        }
    }

    /**
     * Reports success with the id of the item the presenter passes in, not with
     * gameParam.materialId.
     */
    @Override
    public void onComplete(GameItem downloding) {
        preloadComponent.hide();
        if (null != processListener) {
            processListener.onProcessSuc(downloding.id);
        }
    }

    @Override
    public void onDownloadLoading() {
        preloadComponent.show(1);
    }

    public void clearListener() {
        this.processListener = null;
    }

    /**
     * Callbacks for the caller: onProcessStart once per requested id, onProcessing with the
     * progress value, then onProcessSuc or onError.
     */
    public interface ExpressionProcessListener {
        void onProcessStart(int itemId);

        void onProcessSuc(int itemId);

        void onError(String msg);

        void onProcessing(int progress);
    }
}
