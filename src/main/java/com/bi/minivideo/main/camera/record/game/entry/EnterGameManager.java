/*
 * Sets up the expression-camera game flow and decides what to do with the launch parameters. The
 * constructor registers on the event bus and wires one ExpressionRecordPresenter into a new
 * GameComponent and into the PreloadComponent. It also reads the Intent's "bundle" extra into a
 * RecordGameParam. handleRecordParam then uses that param to either open the game list with
 * materials preselected, preload an expression, or preload music. onGuideShow, driven by
 * BooleanFlagMessage posts, hides the game list while a guide is up and reopens it afterwards.
 * release unregisters from the bus and detaches the components; after it, activity is null and the
 * show/hide methods do nothing.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.camera.record.TopicDataManager;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

/**
 * 进入表情相机后，进行游戏和音乐的处理。
 */
public class EnterGameManager {
    /**
     * Created eagerly so its fields keep their defaults when the Intent has no bundle;
     * setExpressionMaterial later overwrites fields of this same instance.
     */
    private RecordGameParam gameParam = new RecordGameParam();
    private FragmentActivity activity;
    private PreloadComponent preloadComponent;
    private RecordProcessComponent recordProcessComponent;
    private GameComponent gameComponent;
    private ExpressionRecordPresenter expressionPresenter;
    private GuideHelper guideHelper;
    /**
     * Read at the moment PreloadComponent.prepare is called, so set it before handleRecordParam or
     * setExpressionMaterial for the preload to receive it.
     */
    private ExpressionRecord.ExpressionProcessListener processListener;

    public EnterGameManager(FragmentActivity activity,
                            RecordProcessComponent recordProcessComponent,
                            RecordPresenter mPresenter, PreloadComponent preloadComponent, RecordModel mModel) {
        // Lets the bus deliver BooleanFlagMessage to onGuideShow; release undoes it.
        EventBus2.register(this);
        this.activity = activity;
        this.preloadComponent = preloadComponent;
        this.recordProcessComponent = recordProcessComponent;
        // The same presenter instance goes to both GameComponent and PreloadComponent below.
        this.expressionPresenter = new ExpressionRecordPresenter(mPresenter, recordProcessComponent.view);
        gameComponent = GameComponent.newInstance(recordProcessComponent.view);
        gameComponent.setPresenter(expressionPresenter);
        gameComponent.setRecordModel(mModel);
        this.preloadComponent.attach(expressionPresenter);

        // GuideHelper registers itself on the bus too and is released together with this manager.
        guideHelper = new GuideHelper(this.activity.getSupportFragmentManager());

        Intent intent = activity.getIntent();
        // All launch values arrive as strings inside the "bundle" extra; without it every field of
        // gameParam keeps its default.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (null != bundle) {
            // A missing or non-numeric "materialId" becomes -1, which isExpressionMaterial rejects
            // because it needs a value above 0.
            gameParam.materialId = StringUtils2.parseInt(bundle.getString("materialId"), -1);
            gameParam.mArrayMaterialIds = StringUtils2.toIntArray(bundle.getString("materialIds"));
            gameParam.materialType = bundle.getString("materialType");
            gameParam.resourceType = StringUtils2.toInt(bundle.getString("resourceType"));
            gameParam.topic = bundle.getString("topic");
            gameParam.musicId = StringUtils2.parseInt(bundle.getString("musicId"), -1);
            gameParam.operate = StringUtils2.parseInt(bundle.getString("op"), -1);
            gameParam.recordTimeMode = StringUtils2.parseInt(bundle.getString("recordMode"), -1);
        }
        // Clearing first leaves only this launch's topic in the store. An absent topic is stored
        // as an empty string.
        TopicDataManager.INSTANCE.clear();
        TopicDataManager.INSTANCE.append(gameParam.topic == null ? "" : gameParam.topic);
    }

    public void setProcessListener(ExpressionRecord.ExpressionProcessListener listener) {
        this.processListener = listener;
    }

    public RecordGameParam getGameParam() {
        return gameParam;
    }

    /**
     * Unregisters first so no onGuideShow arrives during teardown. Nulling preloadComponent turns
     * preloadExpression and preloadMusic into no-ops.
     */
    public void release() {
        EventBus2.unregister(this);
        if (gameComponent != null) {
            gameComponent.clearPresenter();
        }
        if (null != preloadComponent) {
            preloadComponent.detach();
            preloadComponent = null;
        }
        if (null != expressionPresenter) {
            expressionPresenter.release();
        }
        if (null != guideHelper) {
            guideHelper.release();
        }

        // With activity null, showGameList, hideGameList and showGameConfig do nothing and
        // isGameShowing returns false.
        activity = null;
        recordProcessComponent = null;
        processListener = null;
    }

    public void showGameList() {
        if (null != activity) {
            gameComponent.showComponent(activity.getSupportFragmentManager());
        }
    }

    public void hideGameList() {
        if (null != activity) {
            gameComponent.hideComponent(activity.getSupportFragmentManager());
        }
    }

    public boolean isGameShowing() {
        boolean isShowing = false;
        if (null != activity) {
            isShowing = gameComponent.isExpressionVisible();
        }
        return isShowing;
    }

    /**
     * The three refresh methods all call the same updateList. Unlike the show/hide methods they
     * don't check activity, so they still reach gameComponent after release.
     */
    public void refreshList() {
        gameComponent.updateList();
    }

    public void refreshGameList() {
        gameComponent.updateList();
    }

    public void refreshItemList() {
        gameComponent.updateList();
    }

    public void showGameConfig() {
        if (null != activity) {
            gameComponent.initComponent(activity.getSupportFragmentManager());
        }
    }


    /**
     * Returns true only when the game list was opened for an operate-config expression. Example:
     * materialType "expression", materialId 12, op "2" selects 12, shows the list and returns
     * true. The same with op absent (-1) preloads the expression and returns false. A
     * non-expression type with musicId 5 preloads music and returns false.
     */
    public boolean handleRecordParam() {
        if (null == gameParam) {
            return false;
        }

        if (isExpressionMaterial(gameParam)) {
            if (isOperateConfig(gameParam)) {
                KLog.info("EnterGameManager", "showConfigComponent materialId=%d", gameParam.materialId);
                // A non-empty id array takes precedence over the single materialId.
                if (gameParam.mArrayMaterialIds != null && gameParam.mArrayMaterialIds.length > 0) {
                    gameComponent.selectPositions(gameParam.mArrayMaterialIds);
                } else {
                    gameComponent.selectPosition(gameParam.materialId);
                }
                showGameList();
                return true;
            } else {
                preloadExpression();
            }
        } else if (hasMusic(gameParam)) {
            preloadMusic();
        }

        return false;
    }

    private void preloadExpression() {
        if (null == preloadComponent) {
            return;
        }

        preloadComponent.prepare(gameParam, processListener);
    }

    private void preloadMusic() {
        if (null == preloadComponent) {
            return;
        }

        preloadComponent.loadMusic(gameParam);
    }


    private boolean isOperateConfig(RecordGameParam params) {
        if (null == params) {
            return false;
        }
        // Only operate value 2 selects the game-list path; the -1 default and every other value
        // lead to preloading.
        return 2 == params.operate;
    }


    private boolean hasMusic(RecordGameParam gameParam) {
        if (null == gameParam) {
            return false;
        }

        // The musicId must be positive; the -1 default or 0 means no music.
        return 0 < gameParam.musicId;
    }

    private boolean isExpressionMaterial(RecordGameParam gameParam) {
        if (null == gameParam) {
            return false;
        }

        String materialType = gameParam.materialType;

        if (FP.empty(materialType)) {
            return false;
        }

        // Trimmed so that surrounding spaces still match. The match is case-sensitive, and
        // materialId must also be positive.
        return "expression".equals(materialType.trim())
                && gameParam.materialId > 0;
    }


    /**
     * GuideHelper.showGuide posts enabled=true, which hides the list if it is visible.
     * enabled=false reopens the list and hides the recording UI, but only when the list is not
     * already visible.
     */
    @MessageBinding
    public void onGuideShow(BooleanFlagMessage msg) {
        MLog.debug("EnterGameManager", "onGuideShow:" + (msg == null ? "null event" : "isShow" + msg.enabled));
        boolean isShowing = false;
        if (msg.enabled) {
            if (null != gameComponent) {
                isShowing = gameComponent.isExpressionVisible();
                if (isShowing) {
                    gameComponent.hideComponent(activity.getSupportFragmentManager());
                }
            }

        } else {
            if (null != gameComponent) {
                isShowing = gameComponent.isExpressionVisible();
                if (!isShowing) {
                    showGameList();
                    if (null != recordProcessComponent) {
                        recordProcessComponent.hideRecordingUi();
                    }
                }
            }


        }

        MLog.info("EnterGameManager", "mGameListComponent isShowing:" + (isShowing));
    }

    public void stopExpressionPreload() {
        if (null != expressionPresenter) {
            expressionPresenter.clearEffectSelection();
        }
    }

    /**
     * Forces materialType to "expression" so later checks treat these ids as an expression. It
     * preloads before the presenter auto-selects the matching items.
     */
    public void setExpressionMaterial(String materialId, String mutiMaterialIds) {
        gameParam.materialId = StringUtils2.toInt(materialId);
        gameParam.mArrayMaterialIds = StringUtils2.toIntArray(mutiMaterialIds);
        gameParam.materialType = "expression";
        preloadExpression();
        if (null != expressionPresenter) {
            expressionPresenter.selectAutoItemById();
            expressionPresenter.selectAutoItems();
        }
    }

    /**
     * Clears both EFFECT and MUSIC_MAGIC selections, then posts a none-selected event for each
     * type.
     */
    public void refreshExpressionTypes() {
        if (null != expressionPresenter) {
            expressionPresenter.clearSelection(GroupExpandJson.ExpressionType.EFFECT);
            expressionPresenter.clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            expressionPresenter.sendNoneItemSelectEvent(GroupExpandJson.ExpressionType.EFFECT);
            expressionPresenter.sendNoneItemSelectEvent(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        }
    }

}
