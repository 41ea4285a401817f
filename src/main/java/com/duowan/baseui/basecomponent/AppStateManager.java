package com.duowan.baseui.basecomponent;

/**
 * The app's start state: 1 once a screen has started normally; 2 when the process was restored
 * without going through the start, so screens that allow it restart the app (if the remote config
 * lets them).
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    private int status = 2;
    private boolean canRestartApp = true;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCanRestartApp(boolean canRestartApp) {
        this.canRestartApp = canRestartApp;
    }

    public boolean shouldRestart() {
        return canRestartApp;
    }
}
