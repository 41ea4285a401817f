/*
 * Defines the user's online states and an ObjectBox converter that persists them as integers 0 to
 * 5, following declaration order from Offline to Online, and restores them on read.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.converter.PropertyConverter;

/**
 * Online state of the user.
 *
 */
public enum OnlineState {

    /**
     * Offline: not online
     */
    Offline,

    /**
     * Invisible: 隐身
     */
    Invisible,

    /**
     * Left: 隐身离开
     */
    Left,

    /**
     * In game.
     */
    InGame,

    /**
     * Busy: 繁忙，离开
     */
    Busy,

    /**
     * Online: 在线
     */
    Online,

    /**
     * Unknown online state.
     */
    UNKNOWN;

    /**
     * The integer codes must stay the same in both methods, because rows already stored are read
     * back through convertToEntityProperty; changing one side alone would remap saved states.
     */
    public static class OnlineStateConverter implements PropertyConverter<OnlineState, Integer> {
        @Override
        public OnlineState convertToEntityProperty(Integer databaseValue) {
            // A missing column value is returned as null, not UNKNOWN.
            if (databaseValue == null) {
                return null;
            }

            // Codes outside 0 to 5 keep this default; for example 7, or the -1 written for
            // UNKNOWN, reads back as UNKNOWN.
            OnlineState state = OnlineState.UNKNOWN;
            switch (databaseValue) {
                case 0:
                    state = OnlineState.Offline;
                    break;
                case 1:
                    state = OnlineState.Invisible;
                    break;
                case 2:
                    state = OnlineState.Left;
                    break;
                case 3:
                    state = OnlineState.InGame;
                    break;
                case 4:
                    state = OnlineState.Busy;
                    break;
                case 5:
                    state = OnlineState.Online;
                    break;
            }

            return state;
        }

        @Override
        public Integer convertToDatabaseValue(OnlineState entityProperty) {
            // UNKNOWN matches no case and is written as -1.
            int ret = -1;
            switch (entityProperty) {
                case Offline:
                    ret = 0;
                    break;
                case Invisible:
                    ret = 1;
                    break;
                case Left:
                    ret = 2;
                    break;
                case InGame:
                    ret = 3;
                    break;
                case Busy:
                    ret = 4;
                    break;
                case Online:
                    ret = 5;
                    break;
            }

            return ret;
        }
    }
}
