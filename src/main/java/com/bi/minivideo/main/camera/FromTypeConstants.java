/*
 * Holds one process-wide, mutable from-type string: initFromType logs the value and stores it, and
 * resetFromType logs and sets it back to null. Readers see whichever value was set last.
 */
package com.bi.minivideo.main.camera;

import com.yy.mobile.util.log.MLog;

public class FromTypeConstants {


    /**
     * Null until initFromType runs, and null again after resetFromType.
     */
    public static String fromType;

    public static void initFromType(String initFromType) {
        MLog.info("FromTypeContants", "initFromType [%s]", initFromType);
        FromTypeConstants.fromType = initFromType;
    }

    public static void resetFromType() {
        MLog.info("FromTypeContants", "resetFromType");
        FromTypeConstants.fromType = null;
    }
}
