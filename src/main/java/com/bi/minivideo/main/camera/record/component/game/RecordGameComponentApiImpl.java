/*
 * Builds the game entry api on RecordGameComponent. Each call first fetches and caches the
 * component's ExpressionEntryComponent, then changes its alpha, clickability or visibility. If the
 * entry is still missing, the call does nothing.
 */
package com.bi.minivideo.main.camera.record.component.game;

import com.bi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.yy.mobile.util.log.MLog;

public class RecordGameComponentApiImpl implements IRecordGameComponentApi {
    private RecordGameComponent gameComponent;
    /**
     * Filled lazily from gameComponent and kept once found, so while it is missing each call looks
     * it up again.
     */
    private ExpressionEntryComponent expressionEntry;

    public RecordGameComponentApiImpl(RecordGameComponent component) {
        this.gameComponent = component;
    }

    @Override
    public void disableExpressionBtn() {
        if (ensureExpressionEntry()) {
            return;
        }

        // Disabled means dimmed to 40% alpha and not clickable; enableExpressionBtn restores full
        // alpha and clickability.
        expressionEntry.setButtonsAlpha(0.4f);
        expressionEntry.setButtonsClickable(false);
    }

    @Override
    public void enableExpressionBtn() {
        if (ensureExpressionEntry()) {
            return;
        }

        expressionEntry.setButtonsAlpha(1f);
        expressionEntry.setButtonsClickable(true);
    }

    @Override
    public void setExpressionVisible(int visible) {
        if (ensureExpressionEntry()) {
            return;
        }

        expressionEntry.setVisibility(visible);
    }

    /**
     * 返回 true 表示入口不可用
     */
    private boolean ensureExpressionEntry() {
        if (expressionEntry == null) {
            expressionEntry = gameComponent.getExpressionEntryComponent();
            if (expressionEntry == null) {
                MLog.warn("RecordGameComponentApiImpl",
                        "disableExpressionBtn mExpressionEntryView is null!");
                return true;
            }
        }
        return false;
    }
}
