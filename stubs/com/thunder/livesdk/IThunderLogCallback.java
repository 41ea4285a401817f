// Stand-in for the thunder live (RTC) SDK: receives the engine's log lines.
package com.thunder.livesdk;

public interface IThunderLogCallback {
    void onThunderLogWithLevel(int level, String tag, String msg);
}
