/*
 * Defines the online-device kinds and an ObjectBox converter that stores each kind as an integer
 * column and maps it back when a row is read.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.converter.PropertyConverter;

/**
 * Online devices.
 *
 */
public enum OnlineDevice {
    /**
     * Pc online device.
     */
    PC,

    /**
     * Mobile device.
     */
    Mobile,

    /**
     * Pc and mobile device.
     */
    PC_Mobile,

    /**
     * Unknown online device.
     */
    UNKNOWN;

    public static class OnlineDeviceConverter implements PropertyConverter<OnlineDevice, Integer> {
        @Override
        public OnlineDevice convertToEntityProperty(Integer databaseValue) {
            // A null column value stays null rather than becoming UNKNOWN.
            if (databaseValue == null) {
                return null;
            }

            // Any integer outside 0 to 2, such as the -1 written for UNKNOWN, falls through the
            // switch and reads back as UNKNOWN.
            OnlineDevice state = OnlineDevice.UNKNOWN;
            switch (databaseValue) {
                case 0:
                    state = OnlineDevice.PC;
                    break;
                case 1:
                    state = OnlineDevice.Mobile;
                    break;
                case 2:
                    state = OnlineDevice.PC_Mobile;
                    break;
            }

            return state;
        }

        @Override
        public Integer convertToDatabaseValue(OnlineDevice entityProperty) {
            // UNKNOWN has no case, so it is stored as -1, which the reader maps back to UNKNOWN.
            int ret = -1;
            switch (entityProperty) {
                case PC:
                    ret = 0;
                    break;
                case Mobile:
                    ret = 1;
                    break;
                case PC_Mobile:
                    ret = 2;
                    break;
            }

            return ret;
        }
    }
}
