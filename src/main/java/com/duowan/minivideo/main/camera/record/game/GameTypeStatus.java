package com.duowan.minivideo.main.camera.record.game;

import com.duowan.minivideo.data.statistic.StatisticReporter;

import java.util.HashSet;
import java.util.Set;

/**
 * The game panel's state while it shows: the type (tab) in view, and which games were seen. Each
 * page reports what it shows once on its first scroll, then when its scrolling stops; a game is
 * reported seen once per showing of the panel.
 */
public final class GameTypeStatus {
    static final String EVENT_ID = "20320";
    private static int currentType = -1;
    private static final Set<Integer> exposedTypes = new HashSet<>();
    private static final Set<String> exposedItems = new HashSet<>();

    private GameTypeStatus() {
    }

    /** The panel opens (or closes): no type in view, every page reports again. */
    public static synchronized void reset() {
        currentType = -1;
        exposedTypes.clear();
        exposedItems.clear();
    }

    public static synchronized void setCurrentType(int typeId) {
        currentType = typeId;
    }

    public static synchronized int getCurrentType() {
        return currentType;
    }

    /** The page of the type has not reported what it shows yet. */
    public static synchronized boolean isExposurePending(int typeId) {
        return !exposedTypes.contains(typeId);
    }

    public static synchronized void setExposurePending(int typeId, boolean pending) {
        if (pending) {
            exposedTypes.remove(typeId);
        } else {
            exposedTypes.add(typeId);
        }
    }

    /** The game was seen in the page of its type. */
    public static synchronized void reportExposure(int typeId, int itemId) {
        if (exposedItems.add(typeId + ":" + itemId)) {
            StatisticReporter.report(EVENT_ID, "game_exposure", String.valueOf(typeId), String.valueOf(itemId));
        }
    }

    /** The panel closes on the type in view, having shown this many games. */
    public static synchronized void onPanelDismiss() {
        StatisticReporter.report(EVENT_ID, "game_panel_dismiss", String.valueOf(currentType),
                String.valueOf(exposedItems.size()));
    }
}
