/*
 * Route path constants for pages and a lifecycle provider; @Keep stops code shrinking from
 * removing them. RouterNavigator compares an action against the two web paths.
 */
package com.dralavo.router;

import androidx.annotation.Keep;

@Keep
public class ARouterKeys {
    @Keep
    public interface PagePath {
        String MainActivity = "/main/main";
        String MessageActivity = "/user/message";
        String CategoryActivity = "/home/category";
        String MaterialEditActivity = "/material/edit";
        String WebViewPath = "/web/interweb";
        String ExWebViewPath = "/web/exweb";
    }

    @Keep
    public interface Provider {
        String ActivityLifecycleProvider = "/appProvider/lifecycle/provider";
    }
}
