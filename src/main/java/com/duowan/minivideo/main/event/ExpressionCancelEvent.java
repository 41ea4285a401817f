package com.duowan.minivideo.main.event;

/** The chosen expression was taken off (its operation type). Posted on the plugin bus. */
public class ExpressionCancelEvent {
    private final String operationType;

    public ExpressionCancelEvent(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationType() {
        return operationType;
    }
}
