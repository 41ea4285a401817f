/*
 * Shows a material's guide dialog when an expression is selected. onSelectExpressionItem receives
 * ExpressionLoadMessage from the bus, walks down to the guide config, and asks shouldShowGuide
 * whether to display it. For show-once guides, a per-image flag is kept in CommonPref under
 * "PRE_KEY_GUIDE" followed by the numeric image id. Showing posts BooleanFlagMessage(true), which
 * EnterGameManager uses to hide its game list. release unregisters and drops the FragmentManager,
 * after which showGuide does nothing.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import androidx.fragment.app.FragmentManager;

import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.camera.record.game.compoent.GameGuideComponent;
import com.duowan.minivideo.main.camera.record.game.data.GuideForGame;
import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;

/**
 * Expression/Effect [AUTO] show Guide
 */
public class GuideHelper {
    private FragmentManager fragmentManager;
    private GameGuideComponent guideDialog;

    public GuideHelper(FragmentManager manager) {
        EventBus2.register(this);
        fragmentManager = manager;
        // One dialog instance is reused for every guide shown.
        guideDialog = GameGuideComponent.create();
    }

    public void release() {
        EventBus2.unregister(this);
        fragmentManager = null;
    }

    private void showGuide(GuideForGame item) {
        if (null != fragmentManager) {
            guideDialog.setGuideData(item);
            guideDialog.show(fragmentManager, "GuideHelper");
            // Posted only after the dialog is shown, so the game list hides only when a guide
            // actually appears.
            EventBus2.post(new BooleanFlagMessage(true));
        }
    }

    @MessageBinding
    public void onSelectExpressionItem(ExpressionLoadMessage event) {
        ExpressionExtInfo extInfo = event.expressionData;
        MLog.debug("GuideHelper", "onSelectExpressionItem extInfo =" + extInfo);

        // Each missing level (info, expand JSON, guide) logs a warning and returns without showing
        // anything.
        ExpressionInfo expressionInfo = extInfo.expressionInfo;
        if (null == expressionInfo) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expressionInfo is null");
            return;
        }

        if (null == expressionInfo.expandJsonObj) {
            MLog.warn("GuideHelper", "onSelectExpressionItem expandJsonObj is null");
            return;
        }

        GuideForGame guide = expressionInfo.expandJsonObj.guide;
        if (null == guide) {
            MLog.warn("GuideHelper", "onSelectExpressionItem guide is null");
            return;
        }

        if (shouldShowGuide(expressionInfo)) {
            // The image id is reported and copied into the guide before the dialog gets the data.
            RecordStatisticReporter.reportCampaignShow(expressionInfo.mImgId);
            guide.statisticId = expressionInfo.mImgId;
            showGuide(guide);
        }
    }

    /**
     * showFlag 1 shows every time and resets the stored flag to false. showFlag 0 shows once: with
     * mImgId "305", the first call finds no key, stores true and returns true, and later calls
     * read true and return false. A non-numeric id or any other flag returns false.
     */
    private boolean shouldShowGuide(ExpressionInfo info) {
        GuideForGame guide = info.expandJsonObj.guide;
        if (guide.showFlag == 1) {
            MLog.info("GuideHelper", "isShowGuide SHOW_EVETY_TIME");

            saveGuideShown(info, false);
            return true;
        } else if (guide.showFlag == 0) {
            MLog.info("GuideHelper", "isShowGuide SHOW_ONE_TIME");
            int imgId = StringUtils2.parseInt(info.mImgId, -1);
            if (imgId == -1) {
                MLog.info("GuideHelper", "isShowGuide unknowId:" + info.mImgId);
                return false;
            }

            boolean showed = CommonPref.instance().getBoolean("PRE_KEY_GUIDE" + imgId, false);
            MLog.info("GuideHelper", "isShowGuide showed:" + showed);
            if (showed) {
                return false;
            } else {
                // 这里点击的时候就保存
                saveGuideShown(info, true);
                return true;
            }
        }

        MLog.info("GuideHelper", "isShowGuide unknow showFlag:" + guide.showFlag);
        return false;
    }

    /**
     * Skips storing when mImgId isn't numeric, so no key is written for such images.
     */
    private void saveGuideShown(ExpressionInfo info, boolean showed) {
        int imgId = StringUtils2.parseInt(info.mImgId, -1);
        if (imgId == -1) {
            return;
        }

        CommonPref.instance().putBoolean("PRE_KEY_GUIDE" + imgId, showed);
    }
}
