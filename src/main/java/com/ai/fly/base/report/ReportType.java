/*
 * Enum whose single constant, OkHttp, prints its type string through toString.
 */
package com.ai.fly.base.report;

import org.jetbrains.annotations.NotNull;

public enum ReportType {
    OkHttp("OkHttp");

    String type;

    ReportType(@NotNull String type) {
        this.type = type;
    }

    @NotNull
    @Override
    public String toString() {
        return type;
    }
}
