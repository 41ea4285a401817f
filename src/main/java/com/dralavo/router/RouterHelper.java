/*
 * Fetches a service by type from ARouter's shared instance.
 */
package com.dralavo.router;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter工具类
 */
public class RouterHelper {
    public static <T> T navigate(Class<? extends T> clazz) {
        return ARouter.getInstance().navigation(clazz);
    }
}
