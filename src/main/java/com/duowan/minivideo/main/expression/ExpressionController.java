package com.duowan.minivideo.main.expression;

/**
 * The expression (sticker, effect or game) chosen on the record screen, shared by the screen's
 * parts through the ServiceLocator. The record screen resets it when it closes.
 */
public class ExpressionController {
    private ExpressionInfo currentExpression;
    private boolean resumeFromDraft;

    public ExpressionInfo getCurrentExpression() {
        return currentExpression;
    }

    public void setCurrentExpression(ExpressionInfo expression) {
        currentExpression = expression;
    }

    /** The chosen expression is a game. */
    public boolean isGameExpressionSelected() {
        return currentExpression != null
                && ExpressionInfo.OPERATION_TYPE_GAME.equals(currentExpression.operationType);
    }

    public boolean isResumeFromDraft() {
        return resumeFromDraft;
    }

    public void setResumeFromDraft(boolean resumeFromDraft) {
        this.resumeFromDraft = resumeFromDraft;
    }

    public void reset() {
        currentExpression = null;
        resumeFromDraft = false;
    }
}
