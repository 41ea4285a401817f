package com.duowan.baseapi.app;

/**
 * Posted when the app comes to the foreground (true) or goes to the background (false).
 */
public class AppForegroundEvent {
    public final boolean foreground;

    public AppForegroundEvent(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public String toString() {
        return "AppForegroundEvent{foreground=" + foreground + "}";
    }
}
